/*
 * Holds one Message until the bind to PushHandlerService connects, then sends it through the
 * IPushMessenger interface of the returned binder. A RemoteException is logged as a warning and
 * the message is not resent; disconnects are ignored.
 */
package com.uc.push.accs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.uc.push.dispatcher.IPushMessenger;

final class MessageServiceConnection implements ServiceConnection {

    final Message message;

    MessageServiceConnection(Message message) {
        this.message = message;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        final IPushMessenger messenger = IPushMessenger.Stub.asInterface(service);
        try {
            messenger.sendMessage(message);
        } catch (RemoteException e) {
            Log.w("MessageServiceConnection", "sendMessage failed", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

}
