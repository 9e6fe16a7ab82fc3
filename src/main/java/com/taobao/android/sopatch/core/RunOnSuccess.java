/*
 * Download callback that, on success, submits the stored task to the executor from SoPatchConfig
 * instead of running it on the callback's thread; a failed download runs nothing.
 */
package com.taobao.android.sopatch.core;

import com.taobao.android.sopatch.config.SoPatchConfig;
import com.taobao.android.sopatch.download.Downloader2;

class RunOnSuccess implements Downloader2.DownloadCallback {
    final Runnable task;
    final SoPatchLogic logic;

    RunOnSuccess(SoPatchLogic logic, Runnable task) {
        this.logic = logic;
        this.task = task;
    }

    @Override
    public void onSuccess() {
        SoPatchConfig.getInstance().getExecutor().execute(task);
    }

    @Override
    public void onFail() {

    }
}
