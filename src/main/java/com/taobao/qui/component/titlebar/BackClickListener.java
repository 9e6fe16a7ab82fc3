/*
 * Default back behavior: a click finishes the title bar's host Activity.
 */
package com.taobao.qui.component.titlebar;

import android.app.Activity;
import android.view.View;

/**
 * default implementation
 *
 */
class BackClickListener implements View.OnClickListener {
    final CoTitleBar titleBar;

    BackClickListener(CoTitleBar tBar) {
        titleBar = tBar;
    }

    @Override
    public void onClick(View v) {
        // If the context is not an Activity, for example a wrapped context, the click does
        // nothing.
        if (titleBar.getContext() instanceof Activity) {
            ((Activity)titleBar.getContext()).finish(); //default implementation
        }
    }
}
