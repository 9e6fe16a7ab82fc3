/*
 * Runs the popup's optional cancel callback and then hides the popup through hide(), so the
 * dismiss listener does not click cancel a second time.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.View;

class ActionSheetCancelListener implements View.OnClickListener {
    final ActionSheetPopup popup;

    ActionSheetCancelListener(ActionSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(final View view) {
        if (this.popup.cancelCallback != null) {
            this.popup.cancelCallback.onClick(view);
        }
        this.popup.hide();
    }
}
