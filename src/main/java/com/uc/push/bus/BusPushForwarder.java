/*
 * Adapts PushRouter delivery to a BusPushHandler by passing the message's busCmd, busData and
 * sourceId. A null handler or message is skipped, and any Throwable from the call, RemoteException
 * included, is discarded.
 */
package com.uc.push.bus;

import com.uc.push.export.PushMessageListener;
import com.uc.push.model.PushMessage;

class BusPushForwarder implements PushMessageListener {

    final BusPushBinderStub owner;
    final BusPushHandler busHandler;

    BusPushForwarder(BusPushBinderStub owner, BusPushHandler busHandler) {
        this.owner = owner;
        this.busHandler = busHandler;
    }

    @Override
    public void onMessage(final PushMessage msg) {
        try {
            if (busHandler != null && msg != null) {
                busHandler.onBusMessage(msg.busCmd, msg.busData, msg.sourceId);
            }
        } catch (Throwable ignored) {
        }
    }
}
