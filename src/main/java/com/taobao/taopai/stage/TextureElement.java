/*
 * Java peer of a native stage element that shows a texture, a bitmap or an image file.
 * doInitialize creates the native object, and the returned handle nPtr is passed to every native
 * setter. The native side calls handleMessage to report time changes and stage attach or detach.
 * Subclasses react by overriding the empty hooks.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.taobao.taopai.annotation.CalledByNative;
import com.taobao.tixel.log.Logger;

import java.io.File;

public class TextureElement extends Element implements Handler.Callback {
  private static final String TAG = "TextureElement";

  /**
   * Being NaN, this never equals itself, so detect it with Float.isNaN rather than ==.
   */
  public static final float ALPHA_NONE = Float.NaN;

  private static final int WHAT_TIME_CHANGED = 0;
  private static final int WHAT_ATTACH_STAGE = 1;
  private static final int WHAT_DETACH_STAGE = 2;

  @Override
  long doInitialize() {
    return nInitialize(this);
  }

  @Override
  @CalledByNative
  public boolean handleMessage(Message msg) {
    try {
      switch (msg.what) {
        case WHAT_TIME_CHANGED:
          onTimeChanged(Float.intBitsToFloat(msg.arg1));
          break;

        case WHAT_ATTACH_STAGE:
          onAttachStage();
          break;

        case WHAT_DETACH_STAGE:
          onDetachStage();
          break;
      }
    } catch (Throwable throwable) {
      Logger.error(TAG, "uncaught exception", throwable);
    }

    return true;
  }

  protected void onAttachStage() {
  }

  protected void onDetachStage() {
  }

  protected void onTimeChanged(float newTime) {
  }

  /**
   * Clearing is done by passing a null bitmap to the native setter.
   */
  public void resetTexture() {
    setBitmap(null);
  }

  public void setAlpha(float alpha) {
    nSetAlpha(nPtr, alpha);
  }

  public void setBitmap(@Nullable Bitmap bitmap) {
    nSetBitmap(nPtr, bitmap);
  }

  public void setBitmapPath(@Nullable File bitmap) {
    // A null file becomes a null path, so both overloads clear in the same way.
    final String path = (null != bitmap) ? bitmap.getAbsolutePath() : null;
    setBitmapPath(path);
  }

  public void setBitmapPath(@Nullable String path) {
    nSetBitmapPath(nPtr, path);
  }

  protected void setReadyState(boolean ready) {
    mutationGuard();
    nSetReadyState(nPtr, ready);
  }

  public void setTexture(int target, int textureID, float[] transformMatrix) {
    // Defaults independent to false.
    setTexture(target, textureID, transformMatrix, false);
  }

  public void setTexture(int target, int textureID, float[] transformMatrix, boolean independent) {
    nSetTexture(nPtr, target, textureID, transformMatrix, independent);
  }

  private static native long nInitialize(TextureElement self);

  private static native void nSetAlpha(long self, float alpha);

  private static native void nSetBitmap(long self, @Nullable Bitmap bitmap);

  private static native void nSetBitmapPath(long self, @Nullable String path);

  private static native void nSetReadyState(long self, boolean ready);

  private static native void nSetTexture(long self, int target, int textureID, float[] transformMatrix,
      boolean independent);
}
