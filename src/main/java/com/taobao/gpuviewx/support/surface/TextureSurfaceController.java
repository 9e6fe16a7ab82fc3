/*
 * Connects either a TextureView or a raw Surface to SurfaceBinder as its native window. mMode
 * records which is bound (-1 none, 0 TextureView, 1 Surface). It decides what getNativeWindow
 * returns and whether SurfaceTexture callbacks are acted on. Touches on a bound TextureView are
 * forwarded to dispatchTouchEvent.
 */
package com.taobao.gpuviewx.support.surface;

import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.taobao.gpuviewx.core.SurfaceBinder;

public class TextureSurfaceController extends SurfaceBinder<TextureSurfaceController.TargetViews, Object> implements TextureView.SurfaceTextureListener {

    public static class TargetViews {
        TextureView mTextureView;
        Surface mSurface;
    }

    private int mMode = -1;
    private TargetViews targets;
    /**
     * Size passed to bind; only the Surface path reports it, because a TextureView path uses the
     * view's own size.
     */
    private int mWidth;
    private int mHeight;

    public TextureSurfaceController(TargetViews target) {
        super(target);
        targets = target;
    }

    private boolean onTouch(View view, MotionEvent event) {
        return dispatchTouchEvent(event);
    }

    private Object resolveTarget() {
        switch (mMode) {
            case 0:
                // Returns the view's current SurfaceTexture, which is null until the view becomes
                // available.
                return targets.mTextureView.getSurfaceTexture();
            case 1:
                return targets.mSurface;
        }
        return null;
    }

    @Override
    protected Object getNativeWindow() {
        return resolveTarget();
    }

    /**
     * A target of any other type changes only the stored width and height.
     */
    public <T> void bind(T target, int width, int height) {
        mWidth = width;
        mHeight = height;
        if (target instanceof TextureView) {
            unbind();
            mMode = 0;
            targets.mTextureView = (TextureView) target;
            targets.mTextureView.setSurfaceTextureListener(this);
            targets.mTextureView.setOnTouchListener((v, event) -> onTouch(v, event));
            // A surface that is already available gets no further availability callback.
            if (targets.mTextureView.isAvailable()) {
                onSurfaceAvailable(targets.mTextureView.getSurfaceTexture(),
                        targets.mTextureView.getWidth(), targets.mTextureView.getHeight());
            }
        } else if (target instanceof Surface) {
            unbind();
            mMode = 1;
            targets.mSurface = (Surface) target;
            // A Surface has no availability callback, so it is reported as available at once with
            // the size given to bind.
            onSurfaceAvailable(getNativeWindow(), mWidth, mHeight);
        }
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Callbacks from a TextureView are ignored unless TextureView mode is active.
        if (mMode == 0) {
            onSurfaceAvailable(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMode == 0) {
            unbind();
        }
        // Returning true tells TextureView it may release the SurfaceTexture once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mMode == 0) {
            onSurfaceUpdated(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
