/*
 * Receives the outcome of loading layout text for a CspTabBar. Non-empty text is rendered under
 * the bar's pageName, and a load failure or empty text shows the error view. Both callbacks do
 * nothing once the Activity is finishing.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.ac.JsBundleLoader;

class CspLoadCallback implements JsBundleLoader.TextCallback {
    final CspTabBar cspTabBar;

    CspLoadCallback(CspTabBar cspTabBar) {
        this.cspTabBar = cspTabBar;
    }

    @Override
    public void onFailure() {
        // The cast requires the tab bar's context to be an Activity.
        if(((Activity)cspTabBar.context).isFinishing())
            return;

        cspTabBar.showError(null);
    }

    @Override
    public void onText(String text) {
        if(((Activity)cspTabBar.context).isFinishing())
            return;

        if (!TextUtils.isEmpty(text)) {
            cspTabBar.renderLayout(text, cspTabBar.pageName);
        } else {
            cspTabBar.showError(null);
        }
    }
}
