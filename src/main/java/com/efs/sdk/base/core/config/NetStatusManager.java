/*
 * Reports the current network as one of four strings. It reads the active network from the system
 * connectivity service through the core controller's app context.
 */
package com.efs.sdk.base.core.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.efs.sdk.base.core.controller.CoreController;

/** The network state logs are sent under: "wifi", "mobile", "disconnected", or "denied" without the permission. */
public class NetStatusManager {
    private static final NetStatusManager INSTANCE = new NetStatusManager();

    public static NetStatusManager getInstance() {
        return INSTANCE;
    }

    public String getNetStatus() {
        Context context = CoreController.getInstance().mAppContext;
        // Without an app context this reports "disconnected" rather than failing.
        if (context == null) {
            return "disconnected";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "disconnected";
            }
            // Any connected type other than wifi, such as ethernet, counts as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (SecurityException e) {
            // The connectivity service throws SecurityException when the app lacks the
            // network-state permission.
            return "denied";
        }
    }
}
