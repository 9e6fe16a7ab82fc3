/*
 * Auto-dismiss task posted by BubblePopup.show: it calls onBubbleTimeout on each listener and then
 * hides the popup.
 */
package com.taobao.tixel.piuikit.widget;

class DismissRunnable implements Runnable {
  final BubblePopup popup;

  DismissRunnable(BubblePopup popup) {
    this.popup = popup;
  }

  @Override
  public void run() {
    for (BubblePopup.BubbleListener listener : popup.listeners) {
      listener.onBubbleTimeout(popup);
    }
    popup.hide();
  }
}
