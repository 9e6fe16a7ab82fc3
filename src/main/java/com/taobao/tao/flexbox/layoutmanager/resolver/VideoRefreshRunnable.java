/*
 * A runnable that removes the video resolver's registration with LayoutManager when run; it holds
 * no other state.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

class VideoRefreshRunnable implements Runnable {

    final VideoResolver resolver;

    VideoRefreshRunnable(VideoResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        LayoutManager.unregisterResolver(resolver);
    }
}
