/*
 * Handler bound to the worker thread's looper. Any Exception thrown while dispatching a message is
 * caught and logged, so one failing message does not leave Looper.loop. Errors that are not
 * Exceptions still propagate.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

/**
 * 持有 WorkerThread 引用并捕获分发异常的 Handler
 */
class NodeThreadHandler extends Handler {
    final LayoutWorker.WorkerThread owner;

    NodeThreadHandler(final LayoutWorker.WorkerThread owner, final Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(final Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (final Exception e) {
            Logger.error("TNodeThread exception:" + e.getMessage());
        }
    }
}
