package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * Renders a page once its configuration is applied: builds its node tree, lays it out at the
 * requested size and renders it on the main thread, then hands the root to the callback.
 */
class RenderAfterConfig implements RenderManager.ConfigFallback {
    final RenderManager engine;
    final LayoutNode node;
    final RenderManager.RenderParams params;
    final Object data;
    final RenderManager.RenderCallback callback;

    RenderAfterConfig(RenderManager engine, LayoutNode node, RenderManager.RenderParams params, Object data,
                      RenderManager.RenderCallback callback) {
        this.engine = engine;
        this.node = node;
        this.params = params;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onConfigMissing() {
        if (engine.isDestroyed()) {
            if (callback != null) {
                callback.onRenderComplete(null);
            }
            return;
        }
        TreeBuilder.build(node);
        TreeBuilder.postLayoutAndRender(node, callback);
    }
}
