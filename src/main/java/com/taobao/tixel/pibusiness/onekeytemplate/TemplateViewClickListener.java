/*
 * Turns a click into a call to the template view's onAiTemplateClick callback, if one is set.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import android.view.View;

final class TemplateViewClickListener implements View.OnClickListener {

  final OneKeyTemplateView view;

  TemplateViewClickListener(OneKeyTemplateView oneKeyTemplateView) {
    this.view = oneKeyTemplateView;
  }

  @Override
  public final void onClick(View view) {
    // The parameter named view shadows the field, so this.view is needed to reach the template
    // view. The clicked View itself is not used.
    OneKeyTemplateView.Callback mCallback = this.view.getMCallback();
    if (mCallback != null) {
      mCallback.onAiTemplateClick();
    }
  }
}
