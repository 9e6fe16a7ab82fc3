/*
 * Unregisters a WeexResolver from LayoutManager when run, so the unregistration can be deferred by
 * posting it to a handler.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

final class WeexDetachRunnable implements Runnable {

    final WeexResolver resolver;

    WeexDetachRunnable(WeexResolver resolver1) {
        resolver = resolver1;
    }

    @Override
    public void run() {
        LayoutManager.unregisterResolver(resolver);
    }
}
