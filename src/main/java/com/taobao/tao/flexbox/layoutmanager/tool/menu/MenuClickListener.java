/*
 * Closes the menu it was built with when its view, the menu's icon, is clicked.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.menu;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final FloatMenu menu;
    MenuClickListener(FloatMenu menu) {
        this.menu = menu;
    }
    @Override
    public void onClick(View v) {
        menu.dismiss();
    }
}
