/*
 * A texture element whose content is painted with an Android Canvas. On attach it creates an
 * external OES texture and a SurfaceTexture; a Surface over it is built lazily at the layer size.
 * On each time change, subclasses animate first; if the content is invalidated, the element
 * releases the latched image, calls onDraw on the Surface, clears its texture and becomes not
 * ready. When the posted frame arrives through the handler, onFrameAvailable latches it with its
 * transform and marks the element ready again.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.view.Surface;

import com.taobao.tixel.android.graphics.SurfaceTextures;
import com.taobao.tixel.log.Logger;

public class CanvasElement
    extends TextureElement
    implements SurfaceTexture.OnFrameAvailableListener
{
    private static final String TAG = "CanvasElement";

    /**
     * Receives frame-available callbacks; updateTexImage runs there, so this must be the thread
     * whose GL context owns the texture.
     */
    private final Handler handler;

    /**
     * 4x4 transform filled by getTransformMatrix and passed along with the texture.
     */
    private final float[] matrix = new float[16];

    /**
     * True when the content must be redrawn at the next time change.
     */
    private boolean invalidated;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private int texture;

    private int layerWidth;
    private int layerHeight;

    public CanvasElement(Handler handler) {
        this.handler = handler;
    }

    private void doDraw() {
        try {
            // A null dirty rect locks the whole surface.
            final Canvas canvas = surface.lockCanvas(null);
            try {
                onDraw(canvas);
            }
            finally {
                surface.unlockCanvasAndPost(canvas);
            }
        }
        catch (Throwable e) {
            // Drawing failures are logged rather than thrown, so later time changes still run.
            Logger.error(TAG, "", e);
        }
    }

    private void doUpdateSurfaceTexture() {
        if (null == surfaceTexture) {
            return;
        }
        // updateTexImage binds the external texture to the active unit, so unit 0 is selected
        // first.
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(matrix);
        setTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture, matrix);
        setReadyState(true);
    }

    private boolean ensureSurface() {
        if (null == surface) {
            if (null == surfaceTexture) {
                return false;
            }
            // Without a positive layer size no surface is made, and onTimeChanged skips drawing.
            if (layerWidth <= 0 || layerHeight <= 0) {
                return false;
            }
            // Overrides the 720x1280 default set in onAttachStage.
            surfaceTexture.setDefaultBufferSize(layerWidth, layerHeight);
            surface = new Surface(surfaceTexture);
            // A new surface has no content yet, so a draw is forced.
            invalidate();
        }
        return true;
    }

    private void invalidateSurface() {
        if (null != surface) {
            // Dropping the surface makes ensureSurface rebuild it at the current layer size on the
            // next time change.
            surface.release();
            surface = null;
        }
        invalidated = true;
    }

    public long getTimestamp() {
        // Long.MIN_VALUE when not attached.
        return null != surfaceTexture ? surfaceTexture.getTimestamp() : Long.MIN_VALUE;
    }

    protected void invalidate() {
        invalidated = true;
    }

    protected void onAnimate(float timeInSeconds) {
    }

    @Override
    protected final void onAttachStage() {
        super.onAttachStage();

        final int[] textures = new int[1];
        GLES10.glGenTextures(1, textures, 0);
        texture = textures[0];

        // Single-buffer mode is what lets onTimeChanged call releaseTexImage.
        surfaceTexture = new SurfaceTexture(texture, true);
        surfaceTexture.setDefaultBufferSize(720, 1280);
        SurfaceTextures.setFrameListener(surfaceTexture, this, handler);

        // Marks for redraw; the surface itself is created later in ensureSurface.
        invalidateSurface();
    }

    @Override
    protected void onDetachStage() {
        invalidateSurface();
        // Teardown order: the surface is released before its SurfaceTexture, then the GL texture
        // is deleted and the texture reference cleared.
        surfaceTexture.release();
        surfaceTexture = null;

        final int[] textures = new int[1];
        textures[0] = texture;
        GLES10.glDeleteTextures(1, textures, 0);

        resetTexture();

        super.onDetachStage();
    }

    protected void onDraw(Canvas canvas) {
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        doUpdateSurfaceTexture();
    }

    @Override
    protected final void onTimeChanged(float timeInSeconds) {
        onAnimate(timeInSeconds);

        if (!ensureSurface()) {
            return;
        }
        if (!invalidated) {
            return;
        }

        try {
            // Frees the latched buffer so the surface can be locked again for drawing; an
            // IllegalStateException here is ignored.
            surfaceTexture.releaseTexImage();
        } catch (IllegalStateException e) {
            // ignored
        }

        doDraw();

        invalidated = false;

        // Until onFrameAvailable latches the newly posted frame, the element has no texture and
        // reports not ready.
        resetTexture();
        setReadyState(false);
    }

    public final void setLayerSize(int width, int height) {
        // Only an actual size change drops the surface.
        if (layerWidth != width || layerHeight != height) {
            layerWidth = width;
            layerHeight = height;
            invalidateSurface();
        }
    }
}
