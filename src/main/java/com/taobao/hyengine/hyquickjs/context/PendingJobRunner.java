/*
 * Drains every pending QuickJS job, runs due timeouts, then reposts itself after 50 ms on the same
 * handler until the context is disposed or its pointer is zero.
 */
package com.taobao.hyengine.hyquickjs.context;

import android.os.Handler;

import com.taobao.hyengine.hyquickjs.QuickJS;

class PendingJobRunner implements Runnable {
    final ScriptContext context;
    final Handler handler;

    PendingJobRunner(ScriptContext context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override public void run() {
        if (!context.mDisposed && context.contextPointer != 0) {
            while (QuickJS.executePendingJob(context.contextPointer) > 0)
                ;
            QuickJS.executeTimeout(context.contextPointer);
            handler.postDelayed(this, 50);
        }
    }
}
