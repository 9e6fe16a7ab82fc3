/*
 * Connection that PushHandlerService passes when it binds to itself from onBind. Its callbacks
 * only log on connect and do nothing on disconnect, so holding the binding is its whole effect.
 */
package com.uc.push.dispatcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.log.Logger;

class PushServiceConnection implements ServiceConnection {

    final PushHandlerService service;

    PushServiceConnection(PushHandlerService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.info("PushHandlerService", " MainProcess PushHandlerService bindService onServiceConnected ");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
