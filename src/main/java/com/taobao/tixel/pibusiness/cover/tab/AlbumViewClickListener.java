/*
 * Click handler for the album view that passes each tap to the cover-selection presenter's
 * onUploadClicked, looking the presenter up on every click.
 */
package com.taobao.tixel.pibusiness.cover.tab;

import android.view.View;

import com.taobao.tixel.pibusiness.cover.ICoverSelectPresenter;

import kotlin.Metadata;

@Metadata
final class AlbumViewClickListener implements View.OnClickListener {
  final CoverSelectAlbumPresenter.CoverSelectAlbumView $this;

  AlbumViewClickListener(CoverSelectAlbumPresenter.CoverSelectAlbumView coverSelectAlbumView) {
    this.$this = coverSelectAlbumView;
  }

  @Override
  public final void onClick(View view) {
    // The presenter is read from the owner's environment extras under "cover_select_presenter". If
    // nothing is registered there, the click is ignored.
    ICoverSelectPresenter iCoverSelectPresenter = (ICoverSelectPresenter) this.$this.getOwner().getBaseEnv().getExtra("cover_select_presenter");
    if (iCoverSelectPresenter != null) {
      iCoverSelectPresenter.onUploadClicked();
    }
  }
}
