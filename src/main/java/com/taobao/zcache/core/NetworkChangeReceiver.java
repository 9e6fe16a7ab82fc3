/*
 * Forwards each connectivity broadcast to the listener stored in NetworkMonitor, passing a freshly
 * computed network type; it does nothing while no listener is set.
 */
package com.taobao.zcache.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkMonitor.listener == null) {
            return;
        }

        NetworkMonitor.listener.onNetworkTypeChanged(NetworkMonitor.getNetworkType());
    }
}
