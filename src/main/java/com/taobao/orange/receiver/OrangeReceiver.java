package com.taobao.orange.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.orange.util.OLog;

/**
 * When the device is back online, config requests that failed while it was offline are sent
 * again, off the main thread.
 */
public class OrangeReceiver extends BroadcastReceiver {
    private static final String TAG = "OrangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            OLog.i(TAG, "onReceive", "network connected");
            new Thread(new RetryFailRequestsTask(this), "orange-retry").start();
        }
    }
}
