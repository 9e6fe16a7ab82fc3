/*
 * Click handler for a dialog's positive button. It dismisses the dialog and then, if a callback
 * was given, reports a JSONObject that holds 1 under the action-type key named by DialogKeys.
 */
package com.taobao.tixel.pibusiness.bridge;

import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pifoundation.ui.DialogKeys;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Dismisses the dialog and reports action type 1 to the callback.
 */
final class PositiveClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Function1<? super JSONObject, Unit> callback;

    PositiveClickListener(Dialog dialog, Function1<? super JSONObject, Unit> callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (callback != null) {
            JSONObject obj = new JSONObject();
            // The value 1 tells this button apart from the negative listener, which reports 0
            // under the same key.
            obj.put(DialogKeys.instance.getActionTypeKey(), 1);
            callback.invoke(obj);
        }
    }
}
