/*
 * Holds the content view tree and drives it with frames supplied by the renderer. startRender and
 * stopRender attach the content to this root and detach it, and setContentView attaches at once
 * only while rendering is active. Each drawFrame sets the frame time and blend function, lays out
 * the content when flagged and attaches the items the content queued. It then starts pending
 * animations at the frame time and draws. One reentrant lock guards the content view, the flags
 * and frame drawing. Runnables go to the engine's render or work thread.
 */
package com.taobao.gpuviewx.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.core.AttachManager;
import com.taobao.gpuviewx.core.Attachable;
import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.internal.BlendFunc;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * View节点管理器。
 * 只有在渲染开始后，才会将contentView attach上去。
 */
public abstract class RootView {
    private static final String TAG = "GLRootView";

    private final RenderContextBase glEngine;

    private GPUView contentView;
    private RootViewRenderer renderer;

    /**
     * Bit set made of FLAG_NEED_LAYOUT and FLAG_RENDER_ATTACHED.
     */
    private int mFlags;

    private final ReentrantLock renderLock = new ReentrantLock();
    private final LinkedList<Animation> pendingAnimations = new LinkedList<>();

    public RootView(RenderContextBase glEngine, RootViewRenderer renderer) {
        this.glEngine = glEngine;
        setRenderer(renderer);
    }

    private void layoutContent(Size2<Integer> size) {
        // Cleared before measuring, so a layout request raised during this pass sets the flag
        // again and is kept for the next frame.
        mFlags &= ~FLAG_NEED_LAYOUT;
        // The content is measured EXACTLY to the frame size and laid out at the origin, filling
        // it.
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY));
        contentView.layout(0, 0, size.width, size.height,
                size.width, size.height);
    }

    public final void postRunnable(Runnable runnable) {
        glEngine.postToRenderThread(runnable);
    }

    public final void queueRunnable(Runnable runnable) {
        glEngine.postToWorkThread(runnable);
    }

    final void runLocked(Runnable runnable) {
        final ReentrantLock renderLock = this.renderLock;
        renderLock.lock();
        try {
            runnable.run();
        } finally {
            renderLock.unlock();
        }
    }

    final void addAnimation(Animation animation) {
        // Start times are filled in by the next drawFrame, so every animation added before a frame
        // starts at that frame's time.
        pendingAnimations.add(animation);
        renderer.invalidate();
    }

    final void submitTask(Attachable item) {
        glEngine.detachAsync(item);
    }

    public final void drawFrame(Renderer frameContext, long uptimeMillis) {
        frameContext.setTime(uptimeMillis);
        // beginFrame runs before the lock is taken, so subclasses do their GL setup even when
        // there is no content.
        frameContext.setBlendFunc(beginFrame(frameContext.viewSize));
        final ReentrantLock renderLock = this.renderLock;
        renderLock.lock();
        try {
            if (contentView == null) {
                // Returning here still runs the finally block, so onRenderFinished is called on
                // every frame, with or without content.
                return;
            }
            if ((mFlags & FLAG_NEED_LAYOUT) != 0) {
                layoutContent(frameContext.viewSize);
            }
            if (!contentView.pendingItems.isEmpty()) {
                for (Attachable item : contentView.pendingItems) {
                    glEngine.tryAttach(item);
                }
                // Cleared only after every item has been passed to the engine, so each queued item
                // is attached once.
                contentView.pendingItems.clear();
            }
            while (!pendingAnimations.isEmpty()) {
                pendingAnimations.removeFirst().setStartTime(uptimeMillis);
            }
            contentView.draw(frameContext);
        } finally {
            renderLock.unlock();
            onRenderFinished();
        }
    }

    /**
     * Layout is owed before the next draw.
     */
    static final int FLAG_NEED_LAYOUT = 1;
    /**
     * Set between startRender and stopRender; the content is given this root only while it is set.
     */
    static final int FLAG_RENDER_ATTACHED = 1 << 1;

    /**
     * Set the content view
     *
     * @param view The new content view
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public final void setContentView(GPUView view) {
        final ReentrantLock renderLock = this.renderLock;
        renderLock.lock();
        try {
            contentView = view;
            GpuLog.d(TAG, "setContentView");
            // Before rendering starts the view is only stored; startRender will later attach it
            // and flag a layout.
            if ((mFlags & FLAG_RENDER_ATTACHED) != 0) {
                mFlags |= FLAG_NEED_LAYOUT;
                GpuLog.d(TAG, "attach contentView and invalidate");
                contentView.setRoot(this);
                invalidate();
            }
        } finally {
            renderLock.unlock();
        }
    }

    /**
     * set GLRootView to use specific renderer.
     *
     * @param renderer The GPU renderer
     */
    public void setRenderer(RootViewRenderer renderer) {
        this.renderer = renderer;
        if (this.renderer != null) {
            this.renderer.setRootView(this);
        }
    }

    protected void onRenderFinished() {
    }

    @Deprecated
    public final AttachManager getLegacyEngine() {
        return glEngine;
    }

    /**
     * Default blend function for every frame; subclasses may override this to do per-frame GL
     * setup.
     */
    protected BlendFunc beginFrame(Size2<Integer> size) {
        return BlendFunc.NORMAL;
    }

    /**
     * 获取GPU渲染引擎
     *
     * @return GPU渲染引擎
     */
    public RenderContextBase getEngine() {
        return glEngine;
    }

    final void startRender() {
        final ReentrantLock renderLock = this.renderLock;
        renderLock.lock();
        try {
            GpuLog.d(TAG, "renderStart");
            mFlags |= FLAG_RENDER_ATTACHED;
            if (contentView != null) {
                mFlags |= FLAG_NEED_LAYOUT;
                GpuLog.d(TAG, "attach contentView and invalidate");
                contentView.setRoot(this);
                invalidate();
            }
        } finally {
            renderLock.unlock();
        }
    }

    final void stopRender() {
        final ReentrantLock renderLock = this.renderLock;
        renderLock.lock();
        try {
            GpuLog.d(TAG, "renderStopped");
            mFlags &= ~FLAG_RENDER_ATTACHED;
            if (contentView != null) {
                contentView.detachRoot();
            }
        } finally {
            renderLock.unlock();

        }
    }

    protected final void invalidate() {
        renderer.invalidate();
    }

    final void requestRedraw() {
        // While a layout is pending, a redraw has already been requested, so repeated calls do
        // nothing.
        if ((mFlags & FLAG_NEED_LAYOUT) != 0) {
            return;
        }
        mFlags |= FLAG_NEED_LAYOUT;
        renderer.invalidate();
    }

    final boolean dispatchTouchEvent(MotionEvent event) {
        final GPUView contentView = this.contentView;
        return contentView != null && contentView.dispatchTouchEvent(event);
    }

    public final void postDelayed(Runnable runnable, long delay) {
        glEngine.postToWorkThreadDelayed(runnable, delay);
    }
}
