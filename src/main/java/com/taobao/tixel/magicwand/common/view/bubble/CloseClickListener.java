/*
 * Click handler for the bubble's close button: it calls the popup's clickListener when one is set,
 * and otherwise hides the popup.
 */
package com.taobao.tixel.magicwand.common.view.bubble;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final BubblePopup popup;

    CloseClickListener(BubblePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.clickListener != null) {
            popup.clickListener.onClick(v);
        } else {
            popup.hide();
        }
    }
}
