/*
 * Forwards every change notification to its SingleFileDownloader's onContentChanged on the Handler
 * given at construction, ignoring the selfChange flag.
 */
package com.taobao.download.task.observer;

import android.database.ContentObserver;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {

    final SingleFileDownloader downloader;

    ContentChangeObserver(SingleFileDownloader singleFileDownloader, Handler handler) {
        super(handler);
        downloader = singleFileDownloader;
    }

    @Override
    public void onChange(boolean selfChange) {
        downloader.onContentChanged();
    }

}
