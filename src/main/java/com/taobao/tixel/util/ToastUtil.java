/*
 * Adds showToast and show, both handing the context and string resource unchanged to the inherited
 * toastShow.
 */
package com.taobao.tixel.util;

import android.content.Context;

/**
 * Toasts; see {@link ToastUtils}.
 */
public class ToastUtil extends ToastUtils {

    public static void showToast(Context context, int resId) {
        toastShow(context, resId);
    }

    public static void show(Context context, int resId) {
        toastShow(context, resId);
    }
}
