/*
 * Classifies the active network as wifi, mobile or none from its transport capabilities.
 * isConnected and isWifiConnected both derive from getNetworkType, so each call queries the
 * connectivity service anew.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The device's network state.
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_NONE
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service or no active network means no connection; a null from getNetworkCapabilities
        // is handled the same way by getNetworkType.
        if (cm == null || cm.getActiveNetwork() == null) {
            return null;
        }
        return cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkCapabilities caps = capabilities(context);
        if (caps == null) {
            return NetworkType.NETWORK_NONE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any network with capabilities but no wifi transport, such as cellular or ethernet,
        // counts as mobile.
        return NetworkType.NETWORK_MOBILE;
    }

    public static boolean isConnected(Context context) {
        return getNetworkType(context) != NetworkType.NETWORK_NONE;
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == NetworkType.NETWORK_WIFI;
    }
}
