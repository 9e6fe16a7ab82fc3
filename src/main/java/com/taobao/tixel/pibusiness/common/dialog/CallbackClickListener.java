/*
 * Click listener that runs the Kotlin callback held by a LoadingDialogView. The callback is read
 * on each click rather than at construction, so a callback set later still runs, and a null
 * callback makes the click do nothing.
 */
package com.taobao.tixel.pibusiness.common.dialog;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class CallbackClickListener implements View.OnClickListener {
    final LoadingDialogView dialogView;

    CallbackClickListener(LoadingDialogView loadingDialogView) {
        dialogView = loadingDialogView;
    }

    @Override
// android.view.View.OnClickListener
    public final void onClick(View view) {
        Function0<Unit> callback = dialogView.getMCallback();
        if (callback != null) {
            callback.invoke();
        }
    }
}
