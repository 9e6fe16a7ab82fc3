/*
 * Close-button handler for BubblePopup: forwards the click to the popup's clickListener when one
 * is set, and otherwise hides the popup.
 */
package com.taobao.tixel.piuikit.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final BubblePopup popup;

  CloseClickListener(
      BubblePopup popup) {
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
