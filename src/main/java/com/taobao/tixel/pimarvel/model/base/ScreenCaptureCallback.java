/*
 * Receives a screen capture's raw pixels and wraps them in an ARGB_8888 bitmap. It writes the
 * bitmap as a PNG to filePath, then posts a ScreenCaptureDoneTask through ThreadManager, so the
 * callback runs after the file write has returned.
 */
package com.taobao.tixel.pimarvel.model.base;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnScreenCaptureCallback;
import com.taobao.tixel.pifoundation.util.ImageUtils2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function0;

final class ScreenCaptureCallback implements OnScreenCaptureCallback {
    final String filePath;

  final Function0 callback;

  ScreenCaptureCallback(final String filePath, final Function0 callback) {
     super();
     this.filePath = filePath;
     this.callback = callback;
  }

  public final void onCapture(final int width, final int height, final ByteBuffer buffer) {
     final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
     // For ARGB_8888 the buffer must supply four bytes per pixel from its current position; a
     // buffer that is too small makes copyPixelsFromBuffer throw.
     bitmap.copyPixelsFromBuffer((Buffer)buffer);
     ImageUtils2.savePng(bitmap, filePath);
     ThreadManager.postOnce(2, (Runnable)(new ScreenCaptureDoneTask(this)));
  }
}
