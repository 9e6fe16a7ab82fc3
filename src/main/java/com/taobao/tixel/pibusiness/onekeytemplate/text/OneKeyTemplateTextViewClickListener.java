/*
 * Click handler that forwards every click to the text view's no-argument callback. The callback is
 * called directly, so it must be set before a click arrives.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class OneKeyTemplateTextViewClickListener implements View.OnClickListener {
    final OneKeyTemplateTextView view;

    OneKeyTemplateTextViewClickListener(OneKeyTemplateTextView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.getMCallback().invoke();
    }
}
