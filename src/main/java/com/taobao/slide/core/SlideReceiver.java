/*
 * Tracks whether the device has a usable network by handling connectivity-change broadcasts and
 * caching the result in a static flag that other code reads through isNetworkValid.
 */
package com.taobao.slide.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.slide.hash.SlideLog;

public class SlideReceiver extends BroadcastReceiver {

    /**
     * Starts true, so the network counts as usable until the first connectivity broadcast says
     * otherwise; one value shared by every receiver instance.
     */
    private static boolean networkValid = true;

    public static boolean isNetworkValid() {
        return networkValid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // No active network, or one that reports itself unavailable, counts as invalid.
                networkValid = (networkInfo != null && networkInfo.isAvailable());
            } else {
                networkValid = false;
            }
            SlideLog.d("Receiver", "onReceive", "networkValid", networkValid);

        }
    }
}
