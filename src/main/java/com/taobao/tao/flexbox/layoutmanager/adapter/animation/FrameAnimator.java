/*
 * Declares a frame-based animator with a current bitmap drawable, a frame index setter, and start
 * and stop controls.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.animation;

import android.graphics.drawable.BitmapDrawable;

public interface FrameAnimator {
    BitmapDrawable getDrawable();
    void setFrame(int frame);
    void start();
    void stop();
}
