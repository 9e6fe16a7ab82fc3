/*
 * Relays a click on the AI text control to the template view's action listener by calling
 * onAiTextClick.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class AiTextClickListener implements View.OnClickListener {
  final OneKeyTemplateView templateView;

  AiTextClickListener(OneKeyTemplateView oneKeyTemplateView) {
    this.templateView = oneKeyTemplateView;
  }

  @Override
  public final void onClick(View view) {
    // The listener is looked up on each click and may be null, in which case the click is silently
    // dropped.
    OneKeyTemplateView.ActionListener mCallback = this.templateView.getMCallback();
    if (mCallback != null) {
      mCallback.onAiTextClick();
    }
  }
}
