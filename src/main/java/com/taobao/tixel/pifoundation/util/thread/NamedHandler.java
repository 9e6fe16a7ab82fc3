/*
 * A Handler that keeps a name for toString and reports sends and dispatches to a single static
 * MessageHook whenever one is present. The hook sees the send result and the target uptime after
 * the message has been queued. It sees each message just before normal dispatch.
 */
package com.taobao.tixel.pifoundation.util.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler封装，兼容Handler接口的同时，在消息发送与分发时回调MessageHook
 */
public class NamedHandler extends Handler {

    private static MessageHook hook;

    public interface MessageHook {

        void onSent(boolean result, Message message, long uptimeMillis);

        void onDispatch(Message message);

    }

    private String mName;

    public NamedHandler(String name, Looper looper) {
        super(looper);

        setName(name);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (null != hook) {
            hook.onDispatch(msg);
        }

        super.dispatchMessage(msg);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // The message is queued first so the hook can see whether enqueueing succeeded; the
        // Handler post and delayed-send calls also arrive here.
        boolean result = super.sendMessageAtTime(msg, uptimeMillis);

        if (null != hook) {
            hook.onSent(result, msg, uptimeMillis);
        }

        return result;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String toString() {
        return "HandlerEx (" + mName + ") {}";
    }
}
