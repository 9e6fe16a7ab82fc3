package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;

/**
 * Loads the full photo once the opening transition (which shows the previous page's drawable) is
 * over.
 */
class DelayedTaskRunner implements Runnable {
    final TNodePhotoView photoView;
    final ImageLoader2 loader;
    final String url;

    DelayedTaskRunner(TNodePhotoView photoView, ImageLoader2 loader, String url) {
        this.photoView = photoView;
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void run() {
        photoView.loadImage(loader, url);
    }
}
