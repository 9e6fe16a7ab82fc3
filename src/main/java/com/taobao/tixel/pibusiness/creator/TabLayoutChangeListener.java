package com.taobao.tixel.pibusiness.creator;

import android.view.View;

/**
 * Applies the strip's requested selection again once its tab row has been laid out, so a selection
 * that could not take effect while the tabs were being rebuilt is applied; an already current tab
 * is left as it is.
 */
final class TabLayoutChangeListener implements View.OnLayoutChangeListener {
    final TabStrip tabStrip;

    TabLayoutChangeListener(TabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        tabStrip.selectTab(tabStrip.getSelectedPosition(), false);
    }
}
