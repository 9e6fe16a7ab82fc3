/*
 * Runs LayoutWorker.refresh for the request's page, passing the request itself and true as the
 * last argument.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * 刷新任务
 */

class RefreshRunnable implements Runnable {
    final LayoutWorker.SizeResolver resolver;

    final RenderManager.RenderRequest item;

    RefreshRunnable(final LayoutWorker.SizeResolver resolver, final RenderManager.RenderRequest item) {
        this.resolver = resolver;
        this.item = item;
    }

    public void run() {
        LayoutWorker.refresh(item.page, item, true);
    }
}
