package com.taobao.taopai.business.image.helper.api;

import android.graphics.Bitmap;

/**
 * Receives the picture an image edit worker renders, on the main thread.
 */
public interface IImageCapture {
    void onImageCapture(Bitmap bitmap);
}
