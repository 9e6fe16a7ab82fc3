/*
 * A FrameLayout that can hold a Surface built over a given SurfaceTexture, with that texture's
 * buffer sized to 500 by 500 pixels. Its draw and layout overrides defer to FrameLayout.
 */
package com.taobao.gpuviewx.view.nativeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.FrameLayout;

public class NativeViewContainer extends FrameLayout {

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    public NativeViewContainer(Context context) {
        super(context);
    }

    public NativeViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            if (surfaceTexture != null) {
            }
        }
    }

    final void setCanvasSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        // Any Surface made for an earlier texture is released before the new one is created. The
        // buffer size is set after wrapping, on the texture passed in.
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = new Surface(this.surfaceTexture);
        this.surfaceTexture.setDefaultBufferSize(500, 500);
    }
}
