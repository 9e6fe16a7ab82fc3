/*
 * Root view that draws into a GL surface context with blending enabled and a transparent clear.
 * The constructor registers it with the surface binder. A created surface is then bound
 * asynchronously, and a destroyed one is released asynchronously with a callback that destroys it.
 * Each frame begins by clearing, setting the viewport to the frame size and enabling blending,
 * then returns the base blend function. The buffers are swapped after every frame.
 */
package com.taobao.gpuviewx.view;

import android.opengl.GLES20;
import android.view.MotionEvent;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.core.GLSurfaceContext;
import com.taobao.gpuviewx.core.RenderSurface;
import com.taobao.gpuviewx.core.SurfaceBinder;
import com.taobao.gpuviewx.internal.BlendFunc;

/**
 * 带混合的RootView
 */
public final class BlendRootView extends RootView implements SurfaceBinder.Listener {
    private final GLSurfaceContext renderTarget;

    public BlendRootView(SurfaceBinder surfaceBinder, RootViewRenderer renderer, GLSurfaceContext renderTarget) {
        super(renderTarget, renderer);
        this.renderTarget = renderTarget;
        // Registration comes last, once the render target field is set, because every callback
        // uses that field.
        surfaceBinder.bind(renderTarget, this);
    }

    private void sendFrame(RenderSurface surface0, RenderSurface surface1) {
        renderTarget.destroySurface(surface0);
    }

    @Override
    public void onSurfaceCreated(RenderSurface surface) {
        renderTarget.bindSurfaceAsync(surface);
    }

    @Override
    protected void onRenderFinished() {
        renderTarget.swapBuffers();
    }

    @Override
    public void onSurfaceDestroyed(RenderSurface surface) {
        renderTarget.releaseSurfaceAsync(surface, surface1 -> sendFrame(surface, surface1));
    }

    @Override
    protected BlendFunc beginFrame(Size2<Integer> size) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glViewport(0, 0, size.width, size.height);
        GLES20.glEnable(GLES20.GL_BLEND);
        return super.beginFrame(size);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return dispatchTouchEvent(event);
    }
}
