/*
 * Click listener that dismisses the held PopLayerResolver on every click, whichever view was
 * clicked.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.view.View;

/**
 * 点击隐藏pop
 */
class DismissClickListener implements View.OnClickListener {
    final PopLayerResolver resolver;

    DismissClickListener(PopLayerResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onClick(View v) {
        resolver.dismiss();
    }
}
