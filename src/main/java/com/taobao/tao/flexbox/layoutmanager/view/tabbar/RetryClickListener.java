/*
 * Retry handler for TabBarController's error view. With animated true it calls requestConfig with
 * null; otherwise it fetches only the layout again.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final TabBarController tabBarController;
    final boolean animated;

    RetryClickListener(TabBarController tabBarController, boolean animated) {
        this.tabBarController = tabBarController;
        this.animated = animated;
    }

    @Override
    public void onClick(View v) {
        if (animated) {
            tabBarController.requestConfig(null);
        } else {
            tabBarController.fetchLayout();
        }
    }
}
