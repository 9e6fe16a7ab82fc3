/*
 * Delivers a Message built from an event code and a Bundle to PushHandlerService. From Android O
 * onward it binds to the service, sends the Message through the IPushMessenger binder, then
 * unbinds. On older releases it starts the service with the Message carried in the
 * "buildin_key_message" extra. Any failure is swallowed.
 */
package com.uc.push.accs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.uc.push.dispatcher.IPushMessenger;
import com.uc.push.dispatcher.PushHandlerService;
import com.uc.pushbase.ShellLog;

public class AccsCallbackTools {

    public static void sendMessage(final Context context, final int what, final Bundle data) {
        try {
            ShellLog.e("AccsCallbackTools", "sendMessage " + Integer.toHexString(what) + " data = " + data);

            // Message.obtain takes a pooled instance. The code goes in what and the payload in
            // data.
            final Message m = Message.obtain();
            m.what = what;
            m.setData(data);

            Intent intent = new Intent();
            intent.setClass(context, PushHandlerService.class);
            intent.putExtra("buildin_key_message", m);
            // From Android O, startService from the background can throw IllegalStateException, so
            // binding is used on those releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        IPushMessenger messenger = IPushMessenger.Stub.asInterface(service);
                        try {
                            messenger.sendMessage(m);
                        } catch (RemoteException e) {
                            // ignore
                        } finally {
                            // Unbinding in finally releases the connection after one send, whether
                            // or not the remote call failed.
                            context.unbindService(this);
                        }
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // ignore
                    }
                }, Context.BIND_AUTO_CREATE);
            } else {
                // On pre-O releases the service receives the Message only through the intent
                // extra.
                context.startService(intent);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }
}
