/*
 * Retry handler built by showError. With animated true it sends the config request again;
 * otherwise it fetches only the layout for the pageName already known.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.view.View;

class CspRetryClickListener implements View.OnClickListener {
    final CspTabBar cspTabBar;
    final boolean animated;

    CspRetryClickListener(CspTabBar cspTabBar, boolean animated) {
        this.cspTabBar = cspTabBar;
        this.animated = animated;
    }

    @Override
    public void onClick(View v) {
        if (animated) {
            cspTabBar.requestConfig();
        } else {
            cspTabBar.fetchLayout();
        }
    }
}
