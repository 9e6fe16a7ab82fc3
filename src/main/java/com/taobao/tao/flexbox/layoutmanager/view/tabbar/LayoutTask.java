/*
 * Holds a render request and callback, and when run passes them to the render manager of the
 * PreloadRunnable's owner. The owner's renderManager is read at run time, not when the task is
 * built, so the call can be posted and executed later.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

class LayoutTask implements Runnable {
    final RenderManager.RenderCallback callback;
    final RenderManager.RenderParams request;
    final PreloadRunnable preloadRunnable;


    LayoutTask(PreloadRunnable preloadRunnable, RenderManager.RenderParams request,
               RenderManager.RenderCallback callback) {
        this.preloadRunnable = preloadRunnable;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.preloadRunnable.owner.renderManager.render(request, callback);
    }
}
