/*
 * Classifies the current network as none, WiFi, 2G or other, and pushes that code to one listener
 * whenever the system sends a connectivity broadcast. registerListener registers
 * NetworkChangeReceiver on the application context once, then stores the listener, which the
 * receiver reads on each broadcast. A later call replaces the listener but keeps the same
 * receiver. getNetworkType needs ZCacheGlobals to already hold a context.
 */
package com.taobao.zcache.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.taobao.zcache.ZCacheGlobals;
import com.taobao.zcache.log.Logger;

/*
 * Android 10 以后权限不足时会抛出 SecurityException。
 */
class NetworkMonitor {
    /**
     * Once this is non-null, registerListener skips creating and registering a receiver.
     */
    private static BroadcastReceiver receiver;

    /**
     * Read by NetworkChangeReceiver on every broadcast; only one listener is kept, and each
     * registration overwrites it.
     */
    static NetworkTypeListener listener;

    public static void registerListener(NetworkTypeListener listener) {
        if (listener == null) {
            return;
        }

        if (receiver == null) {
            try {
                receiver = new NetworkChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                ZCacheGlobals.getContext().getApplicationContext()
                        .registerReceiver(receiver, filter);
            } catch (Throwable e) {
                // A registration failure is only logged; the listener is still stored below, but
                // no broadcast will reach it.
                Logger.error("ZCache/Setup", "{\"event\":\"networkListener\"," +
                        "\"errorCode\":\"101\",\"errorMsg\":\"" + e.getLocalizedMessage() + "\"}"
                );
            }
        }
        NetworkMonitor.listener = listener;
    }

    /**
     * 检测网络状态。
     *
     * @return 0: 无网络;
     * 1: WiFi;
     * 2: 2G;
     * 3: 其他
     */
    public static int getNetworkType() {
        Context context = ZCacheGlobals.getContext();
        ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE));

        if (manager == null) {
            return 0;
        }

        // 没有网络
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // A missing or unavailable active network yields 0 before any WiFi or cellular check.
        if (activeNetwork == null || !activeNetwork.isAvailable()) {
            return 0;
        }

        // WiFi
        NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // WiFi wins when it is connected or still connecting, even if the active network is of
        // another type.
        if (wifiNetwork != null) {
            NetworkInfo.State state = wifiNetwork.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return 1;
            }
        }

        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));

        // 主判断逻辑是看当前网络类型，若出现异常则为 NETWORK_TYPE_UNKNOWN。
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        // If SecurityException is thrown here, the type stays unknown, so the method falls through
        // to return 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                networkType = telephonyManager.getDataNetworkType();
            } catch (SecurityException e) {
                // doNothing
            }
        } else {
            networkType = telephonyManager.getNetworkType();
        }

        // Only these 2G-class types return 2; every other type, including LTE and unknown, returns
        // 3.
        if (networkType == TelephonyManager.NETWORK_TYPE_GPRS // 2.5G
                || networkType == TelephonyManager.NETWORK_TYPE_EDGE // 2.75G
                || networkType == TelephonyManager.NETWORK_TYPE_CDMA // 2G
                || networkType == TelephonyManager.NETWORK_TYPE_1xRTT // 2G
                || networkType == TelephonyManager.NETWORK_TYPE_IDEN // 2G
                || networkType == TelephonyManager.NETWORK_TYPE_GSM // 2G
        ) {
            return 2;
        } else {
            return 3;
        }
    }

    public interface NetworkTypeListener {
        /**
         * 通知网络变化。
         *
         * @param type 0: 无网络; 1: WiFi; 2: 2G; 3: 其他
         */
        void onNetworkTypeChanged(int type);
    }
}
