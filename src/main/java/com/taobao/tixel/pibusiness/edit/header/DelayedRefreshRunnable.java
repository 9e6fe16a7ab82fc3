/*
 * Sets the header's aspect ratio on its preview presenter. It then schedules RetryRefreshRunnable
 * to apply the track transform again 100 ms later.
 */
package com.taobao.tixel.pibusiness.edit.header;

import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

final class DelayedRefreshRunnable implements Runnable {
    final EditorHeaderPresenter header;

    DelayedRefreshRunnable(final EditorHeaderPresenter header) {
        this.header = header;
    }

    @Override
    public final void run() {
        this.header.getPreviewPresenter().setAspectRatio(header.getHeaderRatio());
        ThreadManager.postDelayed(2, new RetryRefreshRunnable(this), 100L);
    }
}
