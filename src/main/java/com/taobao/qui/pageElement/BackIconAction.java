/*
 * Adapts the bar's back icon to BarAction so style colors reach it; only the primary color is
 * applied, and the icon itself is its view.
 */
package com.taobao.qui.pageElement;

import android.view.View;

class BackIconAction implements QNUINavigationBar.BarAction {

    final QNUINavigationBar navigationBar;

    BackIconAction(QNUINavigationBar qnuiNavigationBar) {
        this.navigationBar = qnuiNavigationBar;
    }

    @Override
    public void setTextColor(int ColorIn, int ColorOut) {
        navigationBar.backIcon.setTextColor(ColorIn);
    }

    @Override
    public View getView() {
        return navigationBar.backIcon;
    }
}
