/*
 * Exposes a camera or decoder stream as a GL external-OES texture that the stage can draw. The
 * constructor creates the texture and its SurfaceTexture, and frame callbacks are funnelled onto
 * the command queue's handler thread. There a small state machine either latches a frame at once
 * or marks one pending. Consumers share the texture through reference counts from acquireImage and
 * call doClear once they are done with the current image.
 */
package com.taobao.taopai.stage;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Build;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.log.Logger;

public class SurfaceTextureImageHost extends DeviceImageHost
    implements SurfaceTexture.OnFrameAvailableListener {
  private static final String TAG = "SurfaceTextureImageHost";

  private SurfaceTexture surfaceTexture;
  /**
   * Reference-counted wrapper; the host keeps one reference until release, and each acquireImage
   * caller gets another.
   */
  private AtomicRefCounted<Texture> texture;

  private final DefaultCommandQueue commandQueue;
  private final OnReadyStateChangedCallback onChanged;
  private long timestamp;
  private int displayRotation;

  public SurfaceTextureImageHost(DefaultCommandQueue commandQueue, OnReadyStateChangedCallback onChanged) {
    this.commandQueue = commandQueue;
    this.onChanged = onChanged;

    final Texture texture = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    this.texture = new AtomicRefCounted<>(texture, Texture.RECYCLER);

    surfaceTexture = new SurfaceTexture(this.texture.get().id);

    // From API 23 the listener can be bound to a handler, so callbacks already arrive on the
    // command queue thread; older versions deliver on an unspecified thread and onFrameAvailable
    // reposts them.
    if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
      surfaceTexture.setOnFrameAvailableListener(this, commandQueue.getHandler());
    } else {
      surfaceTexture.setOnFrameAvailableListener(this);
    }
  }

  /**
   * The first frame is latched and announced at once. Frames that arrive while an image is held
   * only set the pending state, so consumers are never swapped onto a new frame mid-use.
   */
  private void doFrameAvailable() {
    if (null == surfaceTexture) {
      return;
    }

    // state: 0 = no image, 1 = image ready, 2 = a newer frame is pending
    switch (state) {
      case 0:
        doUpdate();
        state = 1;
        onChanged.onReadyStateChanged(this);
        break;

      case 1:
        state = 2;
        break;

      case 2:
        Logger.warn(TAG, "unexpected frame available event");
        break;
    }
  }

  /**
   * Latches the newest frame into the texture and refreshes the texture transform and timestamp. A
   * failure is only logged, and the caller still advances the state.
   */
  private void doUpdate() {
    if (null == surfaceTexture) {
      return;
    }

    try {
      surfaceTexture.updateTexImage();
      surfaceTexture.getTransformMatrix(matrix);

      if (0 != displayRotation) {
        // Rotates by displayRotation about the texture centre (0.5, 0.5), so the image turns in
        // place rather than around its corner.
        Matrix4.preRotateZFast(matrix, 0, 0.5f, 0.5f, displayRotation);
      }

      timestamp = surfaceTexture.getTimestamp();

    } catch (final Throwable e) {
      Logger.error(TAG, "", e);
    }
  }

  public SurfaceTexture getSurfaceTexture() {
    return surfaceTexture;
  }

  @Override
  public void setImageSize(final int width, final int height) {
  }

  /**
   * Called once the current image is consumed. From the ready state it drops to empty; from the
   * pending state it latches the waiting frame and stays ready, so no frame is lost.
   */
  public void doClear() {
    switch (state) {
      case 1:
        state = 0;
        break;
      case 2:
        doUpdate();
        state = 1;
        break;
    }
  }

  /**
   * Timestamp of the last latched frame, as reported by SurfaceTexture (nanoseconds).
   */
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    if (ThreadCompat.isCurrentThread(commandQueue.getHandler())) {
      doFrameAvailable();
    } else {
      commandQueue.enqueue(() -> {
        doFrameAvailable();
      });
    }
  }

  public void release() {
    if (null != texture) {
      texture.release();
      texture = null;
    }

    if (null != surfaceTexture) {
      surfaceTexture.release();
      surfaceTexture = null;
    }
  }

  /**
   * Sets the rotation applied to the transform of the source image.
   */
  public void setDisplayRotation(int displayRotation) {
    this.displayRotation = displayRotation;
  }

  /**
   * The caller owns the returned reference and must release it.
   */
  @Override
  @PassRef
  public AtomicRefCounted<Texture> acquireImage() {
    return texture.addRef();
  }
}
