/*
 * Forwards a click on the switch to the listener given to CoMenuSwitchView.setOnClickListener,
 * passing the row instead of the checkbox; a null listener makes clicks do nothing.
 */
package com.taobao.qui.component.menuitem;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
    final CoMenuSwitchView switchView;
    final View.OnClickListener listener;

    SwitchClickListener(CoMenuSwitchView switchView, View.OnClickListener listener) {
        this.switchView = switchView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(switchView);
        }
    }
}
