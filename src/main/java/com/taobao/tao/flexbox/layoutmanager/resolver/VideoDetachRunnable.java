/*
 * Unregisters a VideoResolver2 from LayoutManager; the resolver posts it to the main looper when
 * its activity is finishing.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

final class VideoDetachRunnable implements Runnable {

    final VideoResolver2 videoResolver;

    VideoDetachRunnable(VideoResolver2 videoResolver1) {
        videoResolver = videoResolver1;
    }

    @Override
    public void run() {
        LayoutManager.unregisterResolver(videoResolver);
    }
}
