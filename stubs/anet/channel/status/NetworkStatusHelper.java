// Stand-in for outside code: network library's connectivity watcher, written from its callers.
package anet.channel.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners the network status when it changes. a(listener) adds a listener, b(listener)
 * removes it; startListener(context) starts watching connectivity broadcasts.
 */
public class NetworkStatusHelper {
    public enum NetworkStatus {
        NONE, NO, G2, G3, G4, G5, WIFI;

        public boolean isMobile() {
            return this == G2 || this == G3 || this == G4 || this == G5;
        }

        public boolean isWifi() {
            return this == WIFI;
        }
    }

    /** Told each new status. */
    public interface a {
        void a(NetworkStatus status);
    }

    private static final CopyOnWriteArrayList<a> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile NetworkStatus status = NetworkStatus.NONE;
    private static volatile Context context;
    private static BroadcastReceiver receiver;

    public static synchronized void startListener(Context ctx) {
        if (receiver != null || ctx == null) return;
        context = ctx.getApplicationContext();
        status = read(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkStatus now = read(c);
                if (now != status) {
                    status = now;
                    for (a l : LISTENERS) l.a(now);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @SuppressWarnings("deprecation")
    private static NetworkStatus read(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkStatus.NO;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkStatus.WIFI;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkStatus.WIFI;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkStatus.G2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.G4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkStatus.G5;
            default:
                return NetworkStatus.G3;
        }
    }

    public static void a(a listener) {
        if (listener != null) LISTENERS.addIfAbsent(listener);
    }

    public static void b(a listener) {
        LISTENERS.remove(listener);
    }

    public static NetworkStatus getStatus() {
        return status;
    }

    public static boolean isConnected() {
        return status != NetworkStatus.NO && status != NetworkStatus.NONE;
    }

    public static String getNetType() {
        return status.name();
    }
}
