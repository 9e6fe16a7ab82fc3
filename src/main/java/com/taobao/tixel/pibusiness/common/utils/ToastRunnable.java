/*
 * Shows a fixed message as a toast on the given activity each time it runs;
 * requestPermissionWithMessage uses it as the denial callback.
 */
package com.taobao.tixel.pibusiness.common.utils;

import android.app.Activity;

import com.taobao.taopai.business.util.ToastUtil;

final class ToastRunnable implements Runnable {
    ToastRunnable(final Activity activity, final String toastMessage) {
        this.activity = activity;
        this.toastMessage = toastMessage;
    }

    final Activity activity;
    final String toastMessage;

    @Override
    public void run() {
        ToastUtil.toastShow(activity, toastMessage);
    }
}
