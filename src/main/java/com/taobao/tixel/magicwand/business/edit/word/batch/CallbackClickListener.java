/*
 * Adapts a Kotlin no-argument function to a view click listener, so each click runs the stored
 * callback; a null callback makes clicks do nothing.
 */
package com.taobao.tixel.magicwand.business.edit.word.batch;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 点击时调用回调
 */
@Metadata
final class CallbackClickListener implements View.OnClickListener {

    final Function0 callback;

    CallbackClickListener(Function0 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        if (callback != null) {
            Unit unit = (Unit) callback.invoke();
        }
    }
}
