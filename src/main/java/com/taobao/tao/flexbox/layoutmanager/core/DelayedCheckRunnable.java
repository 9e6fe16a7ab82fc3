package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

/**
 * Checks, after a fast render, that the engine's current page has a view.
 */
class DelayedCheckRunnable implements Runnable {
    final RenderManager engine;

    DelayedCheckRunnable(RenderManager engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        LayoutNode page = engine.getCurrentPage();
        if (page != null && page.getView() == null) {
            Logger.e("TNode", "fast render left no view for " + engine.getName());
        }
    }
}
