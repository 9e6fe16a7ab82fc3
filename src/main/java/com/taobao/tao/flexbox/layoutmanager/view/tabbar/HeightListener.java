/*
 * On every global layout pass, copies the watched view's measured height into the layout's
 * headerHeight, keeping it current as that view resizes.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.view.View;
import android.view.ViewTreeObserver;

class HeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ScrollableLayout layout;
    final View view;

    HeightListener(ScrollableLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        layout.headerHeight = view.getMeasuredHeight();
    }
}
