/*
 * Second step of DelayedRefreshRunnable: reaches back through it to the header presenter and
 * applies the track transform again.
 */
package com.taobao.tixel.pibusiness.edit.header;

final class RetryRefreshRunnable implements Runnable {
    final DelayedRefreshRunnable refreshTask;

    RetryRefreshRunnable(final DelayedRefreshRunnable refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public final void run() {
        this.refreshTask.header.applyTrackTransform();
    }
}
