/*
 * Reacts to the popup window being dismissed: unless hide() cleared notifyCancelOnDismiss, it
 * clicks the child at cancelIndex so the cancel path runs.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.View;
import android.widget.PopupWindow;

class ActionSheetDismissListener implements PopupWindow.OnDismissListener {
    final ActionSheetPopup popup;

    ActionSheetDismissListener(ActionSheetPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        if (this.popup.notifyCancelOnDismiss) {
            final View childAt = this.popup.menuLayout.getChildAt(this.popup.cancelIndex);
            if (childAt != null) {
                childAt.performClick();
            }
            // Resets the flag so the next dismissal notifies again.
            this.popup.notifyCancelOnDismiss = true;
        }
        else {
            // Re-arms the flag after a dismissal that came from hide().
            this.popup.notifyCancelOnDismiss = true;
        }
    }
}
