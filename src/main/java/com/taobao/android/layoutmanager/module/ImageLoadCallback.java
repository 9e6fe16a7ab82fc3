/*
 * Image-load callback that turns the loader's success or failure into a Message on the given
 * TabHandler, so the result is handled on that handler's thread. Each message carries an
 * ImageLoadResult with tab tag, URL, elapsed milliseconds and a success flag. Success uses
 * loadedWhat and passes width and height as arg1 and arg2, while failure uses failedWhat without
 * them.
 */
package com.taobao.android.layoutmanager.module;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;

/**
 * 图片下载结束通知
 */
final class ImageLoadCallback implements ImageLoader2.ImageCallback {
    final String tabTag;
    final String imageUrl;
    /**
     * Compared with System.nanoTime() below, so it must come from that same clock.
     */
    final long startTime;
    final NavigationTabHelper.TabHandler tabHandler;
    final int loadedWhat;
    final int width;
    final int height;
    final int failedWhat;

    ImageLoadCallback(String tabTag, String imageUrl, long startTime, NavigationTabHelper.TabHandler tabHandler, int loadedWhat, int width, int height, int failedWhat) {
        this.tabTag = tabTag;
        this.imageUrl = imageUrl;
        this.startTime = startTime;
        this.tabHandler = tabHandler;
        this.loadedWhat = loadedWhat;
        this.width = width;
        this.height = height;
        this.failedWhat = failedWhat;
    }

    @Override
    public void onImageLoadFailed() {
        // Nanoseconds are divided by 1,000,000 with truncation, so a load of 2,700,000 ns is
        // reported as 2 ms.
        NavigationTabHelper.TabHandler.ImageLoadResult info = new NavigationTabHelper.TabHandler.ImageLoadResult(tabTag, imageUrl, (System.nanoTime() - startTime) / 1000000, false);
        Message msg = Message.obtain(tabHandler, failedWhat, info);
        tabHandler.sendMessage(msg);
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        NavigationTabHelper.TabHandler.ImageLoadResult info = new NavigationTabHelper.TabHandler.ImageLoadResult(tabTag, imageUrl, (System.nanoTime() - startTime) / 1000000, true);
        Message msg = Message.obtain(tabHandler, loadedWhat, width, height, info);
        tabHandler.sendMessage(msg);
    }
}
