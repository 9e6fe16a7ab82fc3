/*
 * When run, its one action is to unregister the held IndicatorResolver through the static
 * LayoutManager.unregisterResolver call.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

class IndicatorRefreshRunnable implements Runnable {
    final IndicatorResolver resolver;

    IndicatorRefreshRunnable(IndicatorResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        LayoutManager.unregisterResolver(resolver);
    }
}
