// Stand-in for outside code: push connection SDK, written from its callers.
package com.taobao.agoo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives push messages: a started intent with a "body" extra is handed to onMessage.
 */
public abstract class TaobaoBaseIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("body") != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorString);

    protected abstract void onRegistered(Context context, String registerId);

    protected abstract void onUnregistered(Context context, String registerId);
}
