package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.ac.JsBundleLoader;

/**
 * Renders a page from the description bytes that the loader fetched; a failed fetch falls back to
 * a copy saved earlier or to the local description.
 */
class DslLoadCallback implements JsBundleLoader.BytesCallback {
    final RenderManager engine;
    final long startTime;
    final RenderManager.RenderParams params;
    final RenderManager.RenderCallback callback;

    DslLoadCallback(RenderManager engine, long startTime, RenderManager.RenderParams params,
                    RenderManager.RenderCallback callback) {
        this.engine = engine;
        this.startTime = startTime;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onBytes(byte[] data) {
        engine.handleDownloadDsl(startTime, params, data, callback);
    }

    @Override
    public void onFailure() {
        engine.handleDownloadDsl(startTime, params, null, callback);
    }
}
