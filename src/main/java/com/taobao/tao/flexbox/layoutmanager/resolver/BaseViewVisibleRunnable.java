/*
 * A task, run later, that makes the resolver's view visible; it reads the resolver's view field
 * only when it runs.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

class BaseViewVisibleRunnable implements Runnable {

    final BaseViewResolver resolver;

    BaseViewVisibleRunnable(BaseViewResolver baseViewResolver) {
        resolver = baseViewResolver;
    }

    @Override
    public void run() {
        resolver.view.setVisibility(View.VISIBLE);
    }
}
