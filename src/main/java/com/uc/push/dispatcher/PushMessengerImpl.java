/*
 * Service-side implementation of IPushMessenger that joins the handler dispatcher with remote
 * listeners. dispatch, used for messages from the service's start intent, queues a copy for
 * handlers and delivers the original to every registered callback. sendMessage from a binder
 * client only queues the message for handlers and does not broadcast it.
 */
package com.uc.push.dispatcher;

import android.content.Context;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.uc.log.Logger;

public class PushMessengerImpl extends IPushMessenger.Stub {
    private HandlerManager mManager;
    private final RemoteCallbackList<IPushMessengerCallback> callbacks;


    public PushMessengerImpl(Context context) {
        mManager = new HandlerManager(context);
        callbacks = new RemoteCallbackList<IPushMessengerCallback>();
    }

    private void broadcast(Message msg) {
        // beginBroadcast takes a snapshot of the registered callbacks and must be paired with
        // finishBroadcast. A listener that throws RemoteException is skipped, and the rest still
        // receive the message.
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).deliver(msg);
            } catch (RemoteException e) {
                continue;
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void register(IPushMessengerCallback cb) {
        if (cb != null) {
            // RemoteCallbackList drops a callback when its process dies, so no explicit unregister
            // is needed in that case.
            callbacks.register(cb);
        }
    }

    @Override
    public void unregister(IPushMessengerCallback cb) {
        if (cb != null) {
            callbacks.unregister(cb);
        }
    }

    /*
     * -------------------------Internal
     * Method------------------------------
     */

    void addPolicies(PolicyFactory factory) {
        mManager.addPolicies(factory);
    }

    void dispatch(Message msg) {
        // A copy is queued because the Handler recycles a message after handling it, which would
        // clear the original that broadcast still reads.
        mManager.getDispatcher().sendMessage(Message.obtain(msg));
        broadcast(msg);
    }

    @Override
    public void sendMessage(Message msg) {
        Logger.error("PushMessengerIMPL", "sendMessage");
        mManager.getDispatcher().sendMessage(msg);
    }


}
