/*
 * Renderer whose callers block until a requested frame has been drawn, using this object's monitor
 * as the handshake with the render thread.
 */
package com.taobao.gpuviewx.view;

import com.taobao.gpuviewx.core.RenderContextBase;

/**
 * 阻塞式渲染器
 */
public class BlockingRenderer extends RootViewRenderer {
    public BlockingRenderer(RenderContextBase glEngine) {
        super(glEngine);
    }

    /**
     * 执行一帧的渲染
     *
     * @return 是否进行了渲染
     */
    public final boolean awaitDraw() {
        // The monitor is held from posting until wait releases it, so the render thread's notify
        // cannot arrive before the caller is waiting.
        synchronized (this) {
            if (requestDraw()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
    }

    @Override
    protected void signalFrame(boolean ready) {
        synchronized (this) {
            notify();
        }
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void invalidate() {

    }
}
