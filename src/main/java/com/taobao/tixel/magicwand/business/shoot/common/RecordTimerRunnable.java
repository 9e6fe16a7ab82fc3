/*
 * Each run that finds the presenter not paused adds 500 ms to the recorded duration. It then
 * reports the time since the record start and that duration to onRecordProgress.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

final class RecordTimerRunnable
  implements Runnable
{
  final BaseShootRecordPresenter presenter;
  
  RecordTimerRunnable(BaseShootRecordPresenter presenter)
  {
    this.presenter = presenter;
  }
  
  @Override
  public final void run()
  {
    // Paused runs change nothing, so four runs with one paused give 1500 ms.
    if (!presenter.isPaused())
    {
      BaseShootRecordPresenter.setRecordDuration(presenter, BaseShootRecordPresenter.getRecordDuration(presenter) + 500L);
      presenter.onRecordProgress(System.currentTimeMillis() - BaseShootRecordPresenter.getRecordStartTime(presenter), BaseShootRecordPresenter.getRecordDuration(presenter));
    }
  }
}
