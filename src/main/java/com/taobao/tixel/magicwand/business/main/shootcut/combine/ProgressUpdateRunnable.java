/*
 * Runnable that, when run, selects the video at its fixed position in the presenter's combine
 * view. If that view is null at that moment, nothing happens.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

final class ProgressUpdateRunnable
    implements Runnable
{
  final CombinePreviewPresenter presenter;
  final int position;

  ProgressUpdateRunnable(CombinePreviewPresenter presenter, int position) {
    this.presenter = presenter;
    this.position = position;
  }

  @Override
  public final void run() {
    CombinePreviewView v = CombinePreviewPresenter.getCombineView(this.presenter);
    if (v != null) {
      v.selectVideo(this.position);
    }

  }
}
