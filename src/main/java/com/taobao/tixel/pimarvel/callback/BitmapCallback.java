/*
 * Declares a callback that receives a Bitmap when a frame is ready.
 */
package com.taobao.tixel.pimarvel.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onFrameReady(Bitmap bitmap);
}
