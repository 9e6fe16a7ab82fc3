/*
 * Click handler for each bottom tab's view; a click activates that tab, which switches the panel
 * and updates the tab colors.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final BottomTabBar.Tab tab;
    final BottomTabBar panelBar;

    TabClickListener(BottomTabBar.Tab tab, BottomTabBar panelBar) {
        this.tab = tab;
        this.panelBar = panelBar;
    }

    @Override
    public void onClick(View v) {
        this.tab.activate();
    }
}
