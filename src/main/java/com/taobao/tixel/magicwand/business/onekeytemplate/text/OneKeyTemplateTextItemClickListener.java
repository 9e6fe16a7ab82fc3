/*
 * Click listener bound to one adapter row. On click it first marks that row's position as selected
 * in the adapter, then reports the same position to the adapter's callback.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class OneKeyTemplateTextItemClickListener implements View.OnClickListener {
    final OneKeyTemplateTextAdapter $adapter;
    final int $position;

    OneKeyTemplateTextItemClickListener(OneKeyTemplateTextAdapter adapter, int position) {
        this.$adapter = adapter;
        this.$position = position;
    }

    @Override
    public final void onClick(View it) {
        OneKeyTemplateTextAdapter.selectPosition(this.$adapter, this.$position);
        Function1<Integer, Unit> callback = this.$adapter.getMCallback();
        // A callback is not required; when none is set, the selection still changes and the click
        // ends there.
        if (callback != null) {
            Unit result = callback.invoke(this.$position);
        }

    }
}
