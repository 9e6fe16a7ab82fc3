/*
 * On a back-key press, asks the menu's host to hide the menu and consumes the event; the key
 * release and all other keys pass through unhandled.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.menu;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
    final FloatMenu menu;
    MenuKeyListener(FloatMenu menu) {
        this.menu = menu;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                menu.host.hideMenu();
                return true;
            }
        }
        return false;
    }
}
