/*
 * Recolors the title bar's back icon with the title color and exposes that icon as the action's
 * view.
 */
package com.taobao.qui.component;

import android.view.View;

class TitleBarColorListener implements CoNewTitleBar.TitleBarAction {

    final CoNewTitleBar titleBar;

    TitleBarColorListener(CoNewTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void setColors(int titleColor, int subColor) {
        titleBar.backIcon.setTextColor(titleColor);
    }

    @Override
    public View getView() {
        return titleBar.backIcon;
    }
}
