/*
 * While the presenter is not paused, each run adds 500 to the record end time and reports the
 * wall-clock time elapsed since recording started. For example, start 1000, now 3500 and end 2000
 * give onRecordTick(2500, 2500).
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
final class ElapsedTickTask implements Runnable {
    final BaseShootRecordPresenter presenter;

    ElapsedTickTask(BaseShootRecordPresenter baseShootRecordPresenter) {
        this.presenter = baseShootRecordPresenter;
    }

    @Override
    public final void run() {
        if (!this.presenter.isPaused()) {
            this.presenter.setRecordEndTime(this.presenter.getRecordEndTime() + 500);
            this.presenter.onRecordTick(System.currentTimeMillis() - this.presenter.getRecordStartTime(), this.presenter.getRecordEndTime());
        }
    }
}
