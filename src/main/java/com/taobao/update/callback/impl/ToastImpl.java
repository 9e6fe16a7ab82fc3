/*
 * Shows each message as a long Toast using the application context, so no activity is needed.
 */
package com.taobao.update.callback.impl;

import android.widget.Toast;

import com.taobao.update.callback.Toaster;
import com.taobao.update.core.UpdateSdk;

public class ToastImpl implements Toaster {
    @Override
    public void toast(String message) {
        Toast.makeText(UpdateSdk.getApplication(),message,Toast.LENGTH_LONG).show();
    }
}
