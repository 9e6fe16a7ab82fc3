/*
 * When run, its one action is to unregister the held ListViewResolver through the static
 * LayoutManager.unregisterResolver call.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

class ListRefreshRunnable implements Runnable {
    final ListViewResolver resolver;

    ListRefreshRunnable(ListViewResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        LayoutManager.unregisterResolver(resolver);
    }
}
