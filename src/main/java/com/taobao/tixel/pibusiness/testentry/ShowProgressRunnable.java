/*
 * Shows the container's progress text and sets it to the export progress as a percentage;
 * MarvelExportCallback posts one per progress event.
 */
package com.taobao.tixel.pibusiness.testentry;

import android.view.View;

final class ShowProgressRunnable implements Runnable {

  ShowProgressRunnable(MarvelExportCallback outer, float progress) {
    this.parent = outer;
    this.progress = progress;
  }

  @Override
  public final void run() {
    this.parent.parent.container.getTextView().setVisibility(View.VISIBLE);
    // The fraction is scaled and truncated, e.g. 0.873 gives 87%.
    this.parent.parent.container.getTextView().setText((CharSequence)("合成进度 : " + (int)(this.progress * 100) + '%'));
  }

  final MarvelExportCallback parent;
  final float progress;
}
