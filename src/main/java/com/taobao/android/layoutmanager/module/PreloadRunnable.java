/*
 * Runnable that builds a PreloadDelegate for the stored URL with the dispatch event's context and
 * calls preload on each run; every other constructor argument is a constant written here.
 */
package com.taobao.android.layoutmanager.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.PreloadDelegate;

final class PreloadRunnable implements Runnable {
    final EngineHost.DispatchEvent flexInstance;
    final String url;
    PreloadRunnable(EngineHost.DispatchEvent flexInstance, String url) {
        this.flexInstance = flexInstance;
        this.url = url;
    }

    @Override
    public void run() {
        PreloadDelegate preloadDelegate = new PreloadDelegate(flexInstance.getContext(), null, url, null, null, false, 1, null);
        preloadDelegate.preload();
    }
}
