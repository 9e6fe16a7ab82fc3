/*
 * A FrameLayout that renders itself and its children into a Surface wrapping a caller-supplied
 * SurfaceTexture, instead of onto the window canvas. Every constructor registers a pre-draw
 * listener that invalidates the view when it or its first child is dirty, so later changes keep
 * reaching the surface. draw produces nothing until setSurfaceTexture has been called.
 */
package com.taobao.gpuviewx.view.nativeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class NativeView extends FrameLayout {

    public NativeView(Context context) {
        super(context);
        init();
    }

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Surface surface;

    private boolean invalidateIfDirty() {
        /**
         * Only this view and its first child are checked for dirtiness
         */
        if (this.isDirty()) {
            this.invalidate();
        } else if (getChildCount() > 0 && getChildAt(0).isDirty()) {
            this.invalidate();
        }
        // Returning true lets the current draw pass go ahead, so this listener never cancels a
        // frame.
        return true;
    }

    private void init() {
        setWillNotDraw(false);
        registerPreDrawListener();
    }

    public void registerPreDrawListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnPreDrawListener(() -> invalidateIfDirty());
            }
        }
    }

    /**
     * Wraps the given SurfaceTexture in the Surface that draw() renders into
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Only the earlier Surface wrapper is released here; the SurfaceTexture it wrapped is left
        // to its owner.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
    }

    /**
     * Draws this view into the surface instead of the given canvas;
     * nothing is drawn until a surface has been set
     */
    @Override
    public void draw(Canvas canvas) {
        if (surface == null) {
            return;
        }
        System.currentTimeMillis();

        Canvas openglCanvas;
        // lockHardwareCanvas exists from API 23. Older versions lock a software canvas over the
        // whole surface (a null dirty rect).
        if (Build.VERSION.SDK_INT >= 23) {
            openglCanvas = surface.lockHardwareCanvas();
        } else {
            openglCanvas = surface.lockCanvas(null);
        }
        // Clearing to transparent first keeps the previous frame from showing where the children
        // paint nothing.
        openglCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // The frame layout paints its background and children onto the surface canvas; the canvas
        // passed to draw is left untouched.
        super.draw(openglCanvas);
        surface.unlockCanvasAndPost(openglCanvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setViewSize(int w, int h) {
        // Replaces any existing layout params with plain ViewGroup params, so parent-specific
        // fields such as margins are dropped.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        setLayoutParams(params);
    }
}
