/*
 * Passes a tap on the report row straight to the menu's item callback, starting no other action.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;

/** The menu's report row: lets the menu close. */
class ReportItemClickListener implements View.OnClickListener {
    final MenuWindow menuWindow;

    ReportItemClickListener(MenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        // Without a callback the tap does nothing.
        if (menuWindow.menuItemCallback != null) {
            menuWindow.menuItemCallback.onClick();
        }
    }
}
