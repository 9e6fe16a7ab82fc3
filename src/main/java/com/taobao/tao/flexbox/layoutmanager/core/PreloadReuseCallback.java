package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.view.tabbar.PreloadDelegate;

/**
 * Uses the result of a preload that a render found running: the preloaded page is rendered with
 * this render's params, or, when the preload gave nothing, the render starts on its own.
 */
class PreloadReuseCallback implements PreloadDelegate.PreloadCallback {
    final RenderManager engine;
    final RenderManager.RenderParams params;
    final RenderManager.RenderCallback callback;

    PreloadReuseCallback(RenderManager engine, RenderManager.RenderParams params, RenderManager.RenderCallback callback) {
        this.engine = engine;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResult(LayoutNode page) {
        engine.prepareAndRender(page, params, callback);
    }

    @Override
    public void onEmpty() {
        engine.markPreloadDone(params.url);
        engine.tryRenderFromCache(System.nanoTime(), params, callback);
    }
}
