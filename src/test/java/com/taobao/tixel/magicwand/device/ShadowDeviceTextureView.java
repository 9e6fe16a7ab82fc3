// Stand-in for the device's hardware rendering of a TextureView (for every run): on a device, a texture view that is
// attached to a window and has a size gets its SurfaceTexture when it is first drawn, and its listener is told the
// surface is available; Robolectric renders no texture layers, so the surface is made here once the view is attached
// with a size (after that layout pass, as the frame's draw would). Leaving the window releases it as before.
package com.taobao.tixel.magicwand.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TextureView.class)
public class ShadowDeviceTextureView extends ShadowView {
    @RealObject
    private TextureView real;

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, real).onAttachedToWindow();
        real.post(this::makeSurface);
    }

    @Implementation
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        reflector(TextureViewReflector.class, real).onSizeChanged(width, height, oldWidth, oldHeight);
        real.post(this::makeSurface);
    }

    /**
     * Drawn on a software canvas (a screenshot here; a device composes the view's layer), it draws nothing of its own,
     * as a device shows no picture before the first frame; drawn through a drawing cache, it erased what lies behind.
     */
    @Implementation
    protected int getLayerType() {
        return View.LAYER_TYPE_NONE;
    }

    private void makeSurface() {
        if (!real.isAttachedToWindow() || real.getWidth() <= 0 || real.getHeight() <= 0 || real.getSurfaceTexture() != null) {
            return;
        }
        SurfaceTexture surface = new SurfaceTexture(false);
        surface.setDefaultBufferSize(real.getWidth(), real.getHeight());
        ReflectionHelpers.setField(TextureView.class, real, "mSurface", surface);
        TextureView.SurfaceTextureListener listener = real.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(surface, real.getWidth(), real.getHeight());
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }
}
