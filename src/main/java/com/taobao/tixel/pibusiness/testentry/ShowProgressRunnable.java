package com.taobao.tixel.pibusiness.testentry;

import android.view.View;

/**
 * Shows export progress as a whole percentage.
 */
final class ShowProgressRunnable implements Runnable {

  ShowProgressRunnable(MarvelExportCallback outer, float progress) {
    this.parent = outer;
    this.progress = progress;
  }

  @Override
  public final void run() {
    // Visibility is set again on every update, so the text reappears even if it was hidden
    // earlier.
    QinpaiTestMarvelActivity.MarvelContainer.getTextView(this.parent.parent.container).setVisibility(View.VISIBLE);
    // Progress runs from 0 to 1 and is truncated, e.g. 0.456 becomes "45%".
    QinpaiTestMarvelActivity.MarvelContainer.getTextView(this.parent.parent.container).setText((CharSequence)("合成进度 : " + (int)(this.progress * 100) + '%'));
  }

  final MarvelExportCallback parent;
  final float progress;
}
