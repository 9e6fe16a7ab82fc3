/*
 * Forwards clicks to the no-argument callback of one OneKeyTemplateTextGoodView. The callback is
 * read at click time, so a callback set after construction is still used.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text.good;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class OneKeyTemplateTextGoodViewClickListener implements View.OnClickListener {
    final OneKeyTemplateTextGoodView $this_apply;

    OneKeyTemplateTextGoodViewClickListener(OneKeyTemplateTextGoodView view) {
        this.$this_apply = view;
    }

    @Override
    public final void onClick(View it) {
        Function0<Unit> callback = this.$this_apply.getMCallback();
        // With no callback set, the click is ignored.
        if (callback != null) {
            Unit result = callback.invoke();
        }

    }
}
