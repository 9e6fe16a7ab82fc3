/*
 * Click handler for the goods view that runs the view's no-argument callback when one is set. With
 * no callback a click does nothing, and the clicked View argument is ignored.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text.good;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@Metadata
final class OneKeyTemplateTextGoodClickListener implements View.OnClickListener {
    final OneKeyTemplateTextGoodView view;

    OneKeyTemplateTextGoodClickListener(OneKeyTemplateTextGoodView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        Function0<Unit> mCallback = this.view.getMCallback();
        if (mCallback != null) {
            Unit unit = mCallback.invoke();
        }
    }
}
