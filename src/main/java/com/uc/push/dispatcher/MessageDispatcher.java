/*
 * Queues push Messages onto a dedicated background thread. For each message it runs every handler
 * that HandlerManager maps to the message's what code, in registration order. The thread starts in
 * the constructor and handling is serial, so one slow handler delays all later messages, including
 * delayed ones whose time has come.
 */
package com.uc.push.dispatcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.uc.log.Logger;

import java.util.ArrayList;

public class MessageDispatcher implements Handler.Callback {
    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;

    private final HandlerManager mManager;


    public MessageDispatcher(HandlerManager manager) {
        mManager = manager;
        mHandlerThread = new HandlerThread("PushMessageDispatcher", Process.THREAD_PRIORITY_DEFAULT);
        mHandlerThread.start();
        // Passing this as the Callback routes every message to handleMessage below.
        mHandler = new Handler(mHandlerThread.getLooper(), this);
    }

    private void dispatchMessage(Message msg) {
        ArrayList<AbstractMessageHandler> handlers = mManager.getHandlers(msg.what);
        for (AbstractMessageHandler h : handlers) {
            Logger.info("PushMessageDispatcher", "dispatchMessage " + h.getClass().getCanonicalName());
            h.handleMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            dispatchMessage(msg);
        }
        // Returning true marks the message handled even when it is null or has no handler, so the
        // Handler's own handleMessage is never reached.
        return true;
    }

    public void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public void sendMessage(Message msg) {
        sendMessageDelayed(msg, 0);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        // Null messages are dropped before they reach the Handler.
        if (msg == null) {
            return;
        }
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

}
