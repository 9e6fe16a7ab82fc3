/*
 * Stores the given context and engine callback provider on the worker when run on the worker's
 * handler thread, so later tasks such as beep playback and engine registration can use them.
 */
package com.taobao.tixel.magicwand.business.scan.worker;

import android.content.Context;

class AttachTask implements Runnable {
    final ScanWorker worker;
    final Context context;
    final ScanWorker.EngineCallbackProvider callbackProvider;

    AttachTask(ScanWorker scanWorker, Context context, ScanWorker.EngineCallbackProvider engineCallbackProvider) {
        this.worker = scanWorker;
        this.context = context;
        this.callbackProvider = engineCallbackProvider;
    }

    @Override
    public void run() {
        this.worker.context = this.context;
        this.worker.callbackProvider = this.callbackProvider;
    }
}
