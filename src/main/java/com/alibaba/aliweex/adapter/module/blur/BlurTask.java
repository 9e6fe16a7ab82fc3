/*
 * Runnable that performs the blur on whatever thread runs it, then posts a BlurResultPoster
 * carrying this task and the bitmap, which may be null, to the module's mUIHandler. Nothing is
 * posted when that handler is null, and any exception thrown here is dropped without logging, so
 * nothing is posted then either.
 */
package com.alibaba.aliweex.adapter.module.blur;

import android.graphics.Bitmap;
import android.view.View;

import com.taobao.android.task.NamedRunnable;
import com.taobao.weex.bridge.JSCallback;

class BlurTask extends NamedRunnable {

    final WXBlurEXModule blurModule;
    final BlurRenderer renderer;
    final View targetView;
    final int color;
    final int radius;
    final JSCallback callback;

    BlurTask(WXBlurEXModule blurModule, String name, BlurRenderer renderer, View targetView, int color, int radius, JSCallback callback) {
        super(name);
        this.blurModule = blurModule;
        this.renderer = renderer;
        this.targetView = targetView;
        this.color = color;
        this.radius = radius;
        this.callback = callback;
    }



    @Override
    public void run() {
        try {
            Bitmap blurredBitmap = renderer.blurView(targetView, color, radius);
            if (blurModule.mUIHandler != null) {
                blurModule.mUIHandler.post(new BlurResultPoster(this, blurredBitmap));
            }
        } catch (Exception e) {
        }
    }
}
