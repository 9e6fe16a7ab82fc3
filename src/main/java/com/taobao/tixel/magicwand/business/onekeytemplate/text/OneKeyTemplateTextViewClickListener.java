/*
 * Forwards a click on whatever view it is attached to into the no-argument callback held by one
 * OneKeyTemplateTextView.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text;

import android.view.View;

final class OneKeyTemplateTextViewClickListener implements View.OnClickListener {
    final OneKeyTemplateTextView $this_apply;

    OneKeyTemplateTextViewClickListener(OneKeyTemplateTextView view) {
        this.$this_apply = view;
    }

    @Override
    public final void onClick(View it) {
        this.$this_apply.getMCallback().invoke();
    }
}
