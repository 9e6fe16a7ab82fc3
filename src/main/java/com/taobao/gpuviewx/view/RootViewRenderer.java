/*
 * Connects a root view to the engine's lifecycle and render thread. The engine's start observers
 * deliver the surface size, which starts drawing and lets the root attach its content; the stop
 * observers end drawing and detach it. requestDraw posts drawFrame to the render thread. drawFrame
 * draws only while running and then calls signalFrame with whether anything was drawn. Whenever
 * both locks are held here, this renderer's lock is taken before the root's.
 */
package com.taobao.gpuviewx.view;

import android.os.SystemClock;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.callback.Observer;
import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.gpuviewx.core.Renderer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * RootViewRender
 */
public abstract class RootViewRenderer {
    private static final String TAG = "GLRootViewRenderer";

    private RootView rootView;
    private final RenderContextBase glEngine;
    private boolean mIsRunning = false;
    private final ReentrantLock renderLock = new ReentrantLock();
    /**
     * Kept as fields so that destroy can remove the same observer instances it added.
     */
    private final Observer<Size2<Integer>> sizeObserver = this::onSizeChanged;
    private final Observer<RenderContextBase> surfaceObserver = this::onSurfaceLost;

    private void onSurfaceLost(RenderContextBase context) {
        stopDrawing();
    }

    private final Renderer frameContext;

    public RootViewRenderer(RenderContextBase glEngine) {
        this.frameContext = new Renderer(glEngine);
        this.glEngine = glEngine;
        this.glEngine.startObservers.addObserver(sizeObserver);
        this.glEngine.stopObservers.addObserver(surfaceObserver);
    }

    private void stopDrawing() {
        final ReentrantLock renderLock = this.renderLock;
        renderLock.lock();
        try {
            GpuLog.d(TAG, "stopDraw");
            // onStopDraw runs before the running flag is cleared and before the root detaches its
            // content.
            onStopDraw();
            mIsRunning = false;
            if (rootView != null) {
                rootView.stopRender();
            }
        } finally {
            renderLock.unlock();
        }
    }

    private void drawFrame() {
        boolean hasContent = false;
        final ReentrantLock renderLock = this.renderLock;
        renderLock.lock();
        try {
            if (mIsRunning && rootView != null) {
                rootView.drawFrame(frameContext, SystemClock.uptimeMillis());
                hasContent = true;
            }
        } finally {
            // Signalled in finally while the lock is still held, so a blocked caller is released
            // even if drawing throws.
            signalFrame(hasContent);
            renderLock.unlock();
        }
    }

    /**
     * Notify the render thread start.
     */
    private void startDrawing(Size2<Integer> size) {
        final ReentrantLock renderLock = this.renderLock;
        renderLock.lock();
        try {
            GpuLog.d(TAG, "start draw", size);
            // The size is stored before the root starts rendering, so its first layout uses the
            // new frame size.
            frameContext.setViewSize(size);
            mIsRunning = true;
            if (rootView != null) {
                rootView.startRender();
            }
            onStartDraw();
        } finally {
            renderLock.unlock();
        }
    }

    private void onSizeChanged(Size2 size) {
        startDrawing(size);
    }

    final boolean requestDraw() {
        // Returns whether the engine accepted the post; the frame itself runs later on the render
        // thread.
        return glEngine.postToRenderThread(this::drawFrame);
    }

    protected void onStartDraw() {
    }

    protected void onStopDraw() {
    }

    protected abstract void signalFrame(boolean hasContent);

    final void setRootView(RootView rootView) {
        this.rootView = rootView;
    }

    protected abstract void invalidate();

    protected abstract void onDestroy();

    public final void destroy() {
        glEngine.startObservers.removeObserver(sizeObserver);
        glEngine.stopObservers.removeObserver(surfaceObserver);
        onDestroy();
        GpuLog.d(TAG, "destroyed");
    }
}
