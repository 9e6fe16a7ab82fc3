/*
 * Handles a menu item tap by passing the tapped button to the popup's click listener and then
 * hiding the popup; with no listener set, the tap does nothing.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.View;

class ActionSheetItemClickListener implements View.OnClickListener {
    final ActionSheetPopup popup;

    ActionSheetItemClickListener(ActionSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(final View view) {
        if (this.popup.mClickListener != null) {
            this.popup.mClickListener.onClick(view);
            this.popup.hide();
        }
    }
}
