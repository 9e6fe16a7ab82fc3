/*
 * Redraws the content view of a NativeContentView into its surface about sixty times a second.
 * Each run draws only when the surface exists and some leaf view is dirty, then reposts itself.
 */
package com.taobao.gpuviewx.view.nativeview;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.taobao.gpuviewx.GpuLog;

class ContentRedrawTask implements Runnable {

    final NativeContentView content;

    ContentRedrawTask(NativeContentView contentView) {
        content = contentView;
    }

    @Override
    public void run() {
        if (content.contentView != null) {
            if (content.isViewDirty(content.contentView) && content.surface != null) {
                GpuLog.error("NativeContentView", "isDirty");
                Canvas canvas = content.surface.lockHardwareCanvas();
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                content.contentView.draw(canvas);
                content.surface.unlockCanvasAndPost(canvas);
            }
        }
        // 1000 / 60 is integer division, so the delay is 16 ms. The repost happens whether or not
        // anything was drawn, so the loop runs until the handler's callbacks are removed.
        content.refreshHandler.postDelayed(this, 1000 / 60);
    }
}
