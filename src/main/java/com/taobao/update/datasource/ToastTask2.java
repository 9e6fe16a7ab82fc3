/*
 * Runnable that shows a long toast with the given message, using the data source's shared context.
 */
package com.taobao.update.datasource;

import android.widget.Toast;

class ToastTask2 implements Runnable {
    final DataSource manager;
    final String msg;
    ToastTask2(DataSource manager,String msg){
        this.manager = manager;
        this.msg = msg;
    }
    @Override
    public void run() {
        // Toast.makeText needs a thread with a Looper, so this must be posted to one.
        Toast.makeText(DataSource.context, msg, Toast.LENGTH_LONG).show();
    }
}
