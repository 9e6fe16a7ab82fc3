package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * Renders the current page again after a bad page description, counting the retries.
 */
class RetryRunnable implements Runnable {
    final RenderManager engine;

    RetryRunnable(RenderManager engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.isDestroyed() || engine.getCurrentPage() == null) {
            return;
        }
        engine.retryCount++;
        engine.reloadPage(engine.getCurrentPage());
    }
}
