package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;

/** The menu's share row: shares the video, then lets the menu close. */
class ShareItemClickListener implements View.OnClickListener {
    final MenuWindow menuWindow;

    ShareItemClickListener(MenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        menuWindow.shareVideo();
        if (menuWindow.menuItemCallback != null) {
            menuWindow.menuItemCallback.onClick();
        }
    }
}
