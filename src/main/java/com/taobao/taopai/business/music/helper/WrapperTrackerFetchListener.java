package com.taobao.taopai.business.music.helper;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.impl.DownloadTrackerImpl;

/**
 * Passes a fetch on to the listener (which may be null), and logs how it went with the tracked
 * item's tid and the time it took.
 */
class WrapperTrackerFetchListener implements FileFetcher.FetchListener {

    private static final String TAG = "FileFetchTracker";

    private final DownloadTrackerImpl tracker;
    private final FileFetcher.FetchListener listener;
    private long startTime;

    WrapperTrackerFetchListener(DownloadTrackerImpl tracker, FileFetcher.FetchListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void onDownloadStart() {
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onDownloadStart();
        }
    }

    @Override
    public void onFetchFailure(FileFetcher.FetchEvent event) {
        Log.w(TAG, "fetch failed: tid=" + tracker.getTid() + " url=" + (event != null ? event.url : null)
                + " code=" + (event != null ? event.code : null) + " ms=" + elapsed());
        if (listener != null) {
            listener.onFetchFailure(event);
        }
    }

    @Override
    public void onFetchSuccess(FileFetcher.FetchEvent event) {
        Log.d(TAG, "fetched: tid=" + tracker.getTid() + " url=" + (event != null ? event.url : null)
                + " ms=" + elapsed());
        if (listener != null) {
            listener.onFetchSuccess(event);
        }
    }

    @Override
    public void onFetchProgress(int percent) {
        if (listener != null) {
            listener.onFetchProgress(percent);
        }
    }

    private long elapsed() {
        return startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
    }
}
