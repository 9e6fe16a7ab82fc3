package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.mediafw.MediaNodeHost;

/**
 * A message-queue node that runs on the thread of the given looper. Input and output already on
 * that thread are handled at once instead of being posted.
 */
public abstract class AbstractHandlerNode extends MessageQueueNode {

    protected final Handler handler;

    public AbstractHandlerNode(MediaNodeHost host, Looper looper) {
        super(host);
        this.handler = new Handler(looper, this);
    }

    private boolean isOnHandlerThread() {
        return Looper.myLooper() == handler.getLooper();
    }

    @Override
    void postMessage(int what, int arg1, int arg2, Object obj) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    @Override
    void postMessageIfNotQueue(int what) {
        if (!handler.hasMessages(what)) {
            handler.sendEmptyMessage(what);
        }
    }

    @Override
    protected void sendOrDispatchInput(int arg0, int arg1, Object arg2) {
        if (isOnHandlerThread()) {
            doInput(arg0, arg1, arg2);
        } else {
            super.sendOrDispatchInput(arg0, arg1, arg2);
        }
    }

    @Override
    protected void sendOrDispatchOutput(int arg0, int arg1, Object arg2) {
        if (isOnHandlerThread()) {
            doOutput(arg0, arg1, arg2);
        } else {
            super.sendOrDispatchOutput(arg0, arg1, arg2);
        }
    }
}
