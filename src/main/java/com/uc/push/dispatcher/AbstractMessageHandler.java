/*
 * Base class for the message handlers that HandlerManager creates by reflection. Subclasses
 * implement handleMessage. The send and remove helpers forward to the shared MessageDispatcher
 * queue, so a handler can post follow-up or delayed messages that come back through the same
 * policy lookup.
 */
package com.uc.push.dispatcher;

import android.content.Context;
import android.os.Message;

public abstract class AbstractMessageHandler {

    protected final Context mContext;
    final HandlerManager mManager;

    /**
     * HandlerManager.createHandler looks up exactly this (Context, HandlerManager) constructor, so
     * every subclass must keep a public constructor with this signature.
     */
    public AbstractMessageHandler(Context context, HandlerManager manager) {
        this.mContext = context;
        this.mManager = manager;
    }

    public abstract void handleMessage(Message message);

    public void removeMessages(int what) {
        mManager.getDispatcher().removeMessages(what);
    }

    public void sendMessage(Message message) {
        mManager.getDispatcher().sendMessage(message);
    }

    public void sendMessageDelayed(Message message, long delayedMills) {
        mManager.getDispatcher().sendMessageDelayed(message, delayedMills);
    }
}
