package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * Releases an engine whose page did not finish its "ondestroy" handling in time.
 */
class DestroyTimeoutRunnable implements Runnable {
    final RenderManager engine;

    DestroyTimeoutRunnable(RenderManager engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (!engine.isDestroyed()) {
            engine.releaseResources(true);
        }
    }
}
