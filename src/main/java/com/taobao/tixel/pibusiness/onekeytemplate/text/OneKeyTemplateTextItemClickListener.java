/*
 * Click handler for one row of the template text list. It marks its stored position as selected in
 * the adapter, then passes that position to the adapter's callback if one is set.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
final class OneKeyTemplateTextItemClickListener implements View.OnClickListener {
    final OneKeyTemplateTextAdapter adapter;
    /**
     * The position is fixed when the listener is created, so a row bound to a new position needs a
     * new listener.
     */
    final int position;

    OneKeyTemplateTextItemClickListener(OneKeyTemplateTextAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        OneKeyTemplateTextAdapter.selectItem(this.adapter, this.position);
        Function1<Integer, Unit> mCallback = this.adapter.getMCallback();
        if (mCallback != null) {
            Unit unit = mCallback.invoke(this.position);
        }
    }
}
