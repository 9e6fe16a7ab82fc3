/*
 * When run, sets the resolver's view to GONE, so the view is hidden and takes no layout space.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

class HideViewRunnable implements Runnable {
    final BaseViewResolver resolver;

    HideViewRunnable(BaseViewResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        resolver.view.setVisibility(View.GONE);
    }
}
