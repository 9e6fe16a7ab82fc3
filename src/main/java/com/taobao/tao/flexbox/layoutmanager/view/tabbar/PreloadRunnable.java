/*
 * Preloads a page for a PreloadDelegate at a given width and height. It builds render params from
 * the delegate's url, prepared options and forceRefresh flag, and stops if the params lack valid
 * container info. It creates the delegate's engine only when none exists, and reports
 * onPreloadFailed if creation fails. It then names the engine after the url and posts a LayoutTask
 * carrying a ViewSetListener.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

class PreloadRunnable implements Runnable {
    final PreloadDelegate delegate;
    final int width;
    final int height;

    PreloadRunnable(PreloadDelegate delegate, int width, int height) {
        this.delegate = delegate;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        RenderManager.RenderParams.Builder builder = new RenderManager.RenderParams.Builder(delegate.context);
        builder.setUrl(delegate.url);
        // prepareOptions runs first so the builder receives the prepared options.
        delegate.prepareOptions(delegate.options);
        builder.setOptionsJson(delegate.options);
        builder.setForceRefresh(delegate.forceRefresh);
        builder.setWidth(width);
        builder.setHeight(height);
        RenderManager.RenderParams params = builder.build();

        // Returns without notifying the delegate's callback.
        if (params.getContainerInfo() == null || !params.getContainerInfo().valid) {
            return;
        }

        // The engine is kept on the delegate, so later runs reuse it.
        if (delegate.engine == null) {
            delegate.engine = PreloadDelegate.createEngine(delegate.url);
            Logger.i("preload engine result:" + (delegate.engine != null) + ",url:" + delegate.url);
            if (delegate.engine == null) {
                if (delegate.callback != null) {
                    delegate.callback.onPreloadFailed();
                }
                return;
            }
        }
        delegate.engine.setName(delegate.url);
        ViewSetListener listener = new ViewSetListener(this);
        PreloadDelegate.post(new LayoutTask(this, params, listener));
    }
}
