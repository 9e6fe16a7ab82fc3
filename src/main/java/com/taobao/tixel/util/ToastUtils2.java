package com.taobao.tixel.util;

import android.content.Context;

/**
 * Toasts; see {@link ToastUtils}.
 */
public class ToastUtils2 extends ToastUtils {

    public static void showToast(Context context, int resId) {
        toastShow(context, resId);
    }

    public static void showToast(Context context, String msg) {
        toastShow(context, msg);
    }
}
