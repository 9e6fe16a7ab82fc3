/*
 * Moves the template view's progress display to match a player progress fraction.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

final class ProgressRunnable implements Runnable {

  final ProgressListener listener;
  final float progress;

  ProgressRunnable(ProgressListener progressListener, float f) {
    listener = progressListener;
    progress = f;
  }

  @Override
  public final void run() {
    // The view gets a whole-number percent, a position in the duration's units and the duration
    // itself. For example, progress 0.25 with a duration of 8000000 gives 25 and 2000000. The cast
    // truncates, so 0.999 gives 99.
    OneKeyTemplatePresenter.getTemplateViewOf(listener.presenter)
            .seekTo((int) (progress * 100),
                    (long) (progress * ((float) OneKeyTemplatePresenter.getMarvelModelOf(listener.presenter).getMarvel().player.getDurationUs())),
                    OneKeyTemplatePresenter.getMarvelModelOf(listener.presenter).getMarvel().player.getDurationUs());
  }
}
