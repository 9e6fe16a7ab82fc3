/*
 * Deferred step that asks the downloader to resolve the final URL for the given path, and hands
 * the result to a FinalUrlResultCallback that wraps this runnable.
 */
package com.taobao.tixel.magicwand.common.network.live;

public final class TryRequestRunnable implements Runnable {
    final LiveRemoteRangeDownloador downloader;
    final String path;

    TryRequestRunnable(LiveRemoteRangeDownloador downloader, String path) {
        this.downloader = downloader;
        this.path = path;
    }

    @Override
    public void run() {
        LiveRemoteRangeDownloador.requestFinalUrlFor(this.downloader, this.path, new FinalUrlResultCallback(this));
    }
}
