/*
 * Receives layout text loaded for a TabBarController. Non-empty text is rendered under the
 * controller's pageName, and a load failure or empty text shows the error view. Both callbacks
 * return early once the Activity is finishing.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.ac.JsBundleLoader;

class LayoutLoadCallback implements JsBundleLoader.TextCallback {
    final TabBarController tabBarController;

    LayoutLoadCallback(TabBarController tabBarController) {
        this.tabBarController = tabBarController;
    }

    @Override
    public void onFailure() {
        // The cast requires the controller's context to be an Activity.
        if(((Activity)tabBarController.context).isFinishing())
            return;

        tabBarController.showError(null);
    }

    @Override
    public void onText(String text) {
        if(((Activity)tabBarController.context).isFinishing())
            return;

        if (!TextUtils.isEmpty(text)) {
            tabBarController.renderLayout(text, tabBarController.pageName);
        } else {
            tabBarController.showError(null);
        }
    }
}
