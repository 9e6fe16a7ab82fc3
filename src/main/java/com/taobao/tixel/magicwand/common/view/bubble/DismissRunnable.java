/*
 * Auto-dismiss task that show posts with the option's delay; it reports onTimeout to each
 * listener, then hides the popup.
 */
package com.taobao.tixel.magicwand.common.view.bubble;

class DismissRunnable implements Runnable {
    final BubblePopup popup;

    DismissRunnable(BubblePopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        for (BubblePopup.BubbleListener listener : popup.listeners) {
            listener.onTimeout(popup);
        }
        popup.hide();
    }
}
