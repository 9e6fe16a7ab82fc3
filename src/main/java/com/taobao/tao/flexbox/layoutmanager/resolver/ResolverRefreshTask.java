/*
 * Runnable that unregisters the given RecycleViewResolver from LayoutManager when it runs, so the
 * removal can be posted to happen later.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

class ResolverRefreshTask implements Runnable {
    final RecycleViewResolver resolver;

    ResolverRefreshTask(RecycleViewResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        LayoutManager.unregisterResolver(this.resolver);
    }
}
