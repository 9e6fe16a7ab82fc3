/*
 * Converts a bottom-menu click into a JSONObject for the callback, with itemType 0 and a
 * one-element selectedIndexes array; a cancel click reports nothing.
 */
package com.taobao.tixel.pibusiness.bridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pibusiness.common.dialog.BottomMenuView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Reports the clicked menu index to the callback; non-numeric values map to 0.
 */
public final class MenuSelectionListener implements BottomMenuView.Listener {

    final Function1<? super JSONObject, Unit> callback;

    MenuSelectionListener(Function1<? super JSONObject, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(String callbackParam) {
        int select = 0;
        // isDigitsOnly rejects signs, so "-1" gives {0} and "3" gives {3}; a digit string past int
        // range such as "99999999999" passes the check and makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(callbackParam) && TextUtils.isDigitsOnly(callbackParam)) {
            select = Integer.parseInt(callbackParam);
        }
        Integer[] selectArr = {select};
        JSONObject object = new JSONObject();
        object.put("itemType", 0);
        object.put("selectedIndexes", selectArr);
        if (callback != null) {
            callback.invoke(object);
        }
    }

    @Override
    public void onCancelClick() {
    }
}
