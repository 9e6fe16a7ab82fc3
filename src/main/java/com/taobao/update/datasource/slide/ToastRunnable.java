/*
 * Shows a long toast with the given message, using the application from DataSource2.getInstance()
 * as its context. UpdateManager.toast posts it to the main looper.
 */
package com.taobao.update.datasource.slide;

import android.widget.Toast;

import com.taobao.update.datasource.DataSource2;

class ToastRunnable implements Runnable {
    final UpdateManager owner;
    final String msg;

    ToastRunnable(UpdateManager owner, String msg) {
        this.owner = owner;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(DataSource2.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
    }
}
