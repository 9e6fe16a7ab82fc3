/*
 * Shows a long toast with its message using DataSource2.application; Toast needs a thread with a
 * Looper, such as the main thread.
 */
package com.taobao.update.datasource;

import android.widget.Toast;

class ToastTask implements Runnable {

    final TaskExecutor owner;

    final String msg;

    ToastTask(TaskExecutor manager, String msg) {
        owner = manager;
        this.msg = msg;
    }

    @Override

    public void run() {
        Toast.makeText(DataSource2.application, msg, Toast.LENGTH_LONG).show();

    }
}
