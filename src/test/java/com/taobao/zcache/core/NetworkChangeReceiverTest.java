/*
 * Checks that connectivity broadcasts reach a listener registered with NetworkMonitor as numeric
 * network types, in the order they were sent. The test clears the monitor's static receiver field
 * by reflection and installs a recording listener. It then sends a wifi-connected broadcast,
 * followed by one with no active network. After each broadcast it drains the main looper, so
 * delivery finishes before the checks. The static listener that was there before is put back at
 * the end, whatever the outcome.
 */
package com.taobao.zcache.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.taobao.zcache.ZCacheGlobals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The cache's network receiver tells the cache core each network change: wifi (1), then none (0). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetworkChangeReceiverTest {
    @Test
    public void networkChangesReachTheCore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZCacheGlobals.setContext(app);
        // The receiver is registered once per process; this test's application is a new one.
        Field receiver = NetworkMonitor.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        // The field is static, so reflection writes it with a null instance.
        receiver.set(null, null);
        // NetworkMonitor.listener is static and shared by every test in the process, so it is
        // saved here and restored in the finally block.
        NetworkMonitor.NetworkTypeListener previous = NetworkMonitor.listener;
        final List<Integer> told = new ArrayList<>();
        NetworkMonitor.registerListener(new NetworkMonitor.NetworkTypeListener() {
            @Override
            public void onNetworkTypeChanged(int type) {
                told.add(type);
            }
        });
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The same wifi info is set both as the active network and as the entry for TYPE_WIFI,
            // so either lookup sees a connected wifi.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
            Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Robolectric delivers the broadcast on the main looper, so without idle() the
            // listener would not have run yet when the next step starts.
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            // A null active network means no connection, which the test expects to be reported as
            // type 0.
            Shadows.shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            // Exactly two calls are expected, so a duplicate report of either change fails here.
            assertEquals(2, told.size());
            assertEquals(1, (int) told.get(0));
            assertEquals(0, (int) told.get(1));
        } finally {
            NetworkMonitor.listener = previous;
        }
    }
}
