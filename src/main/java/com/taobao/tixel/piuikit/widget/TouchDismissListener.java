/*
 * Hides the popup on any touch of the full-screen overlay and returns false, so this listener does
 * not consume the event.
 */
package com.taobao.tixel.piuikit.widget;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
  final BubblePopup popup;

  TouchDismissListener(BubblePopup popup) {
    this.popup = popup;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    popup.hide();
    return false;
  }
}
