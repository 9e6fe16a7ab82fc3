/*
 * A runnable that removes the slider resolver's registration with LayoutManager when it runs.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

class SliderRefreshRunnable implements Runnable {

    final SliderResolver resolver;

    SliderRefreshRunnable(SliderResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        LayoutManager.unregisterResolver(resolver);
    }
}
