package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;

/** Closes the top bar's menu once one of its rows was tapped. */
class MenuItemListener implements MenuWindow.MenuItemCallback {
    final HivTopBarController controller;

    MenuItemListener(HivTopBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick() {
        if (controller.menuView != null) {
            controller.menuView.setVisibility(View.GONE);
        }
    }
}
