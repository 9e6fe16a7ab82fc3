/*
 * Turns horizontal scrolling of the thumbnail strip into seeks. Each scroll offset is divided by
 * the strip width and sent as a progress fraction to the cover-selection presenter found in the
 * owner's extras.
 */
package com.taobao.tixel.pibusiness.cover.tab;

import com.taobao.tixel.pibusiness.cover.ICoverSelectPresenter;
import com.taobao.tixel.pibusiness.edit.editor.view.HScrollview;

import kotlin.Metadata;

@Metadata
public final class ThumbScrollListener implements HScrollview.OnViewCallback {
  final CoverSelectThumbPresenter.CoverSelectThumbView $this;

  ThumbScrollListener(CoverSelectThumbPresenter.CoverSelectThumbView coverSelectThumbView) {
    this.$this = coverSelectThumbView;
  }

  @Override
  public void onScrolled(int scrollX) {
    // Example: scrollX 150 on a strip 600 pixels wide seeks to 0.25. The result is not clamped to
    // the range 0 to 1.
    int width = this.$this.getStripView().getWidth();
    if (width >= 0) {
      // If no presenter is registered, the scroll does not become a seek.
      ICoverSelectPresenter iCoverSelectPresenter = (ICoverSelectPresenter) this.$this.getOwner().getBaseEnv().getExtra("cover_select_presenter");
      if (iCoverSelectPresenter != null) {
        // scroll offset as a fraction of the thumbnail strip width
        iCoverSelectPresenter.seekToProgress((1.0f * ((float) scrollX)) / ((float) width));
      }
    }
  }

  /**
   * Scale changes are ignored.
   */
  @Override
  public void onScaleChanged(float offset) {
  }
}
