/*
 * Sets the active network on the shadow ConnectivityManager and sends a CONNECTIVITY_CHANGE
 * broadcast limited to this package. It idles the main looper so the declared receiver runs, then
 * reads SlideReceiver.isNetworkValid. The test goes offline and then back to a connected Wi-Fi
 * network. The After method restores connected Wi-Fi after every test, so later tests do not start
 * offline.
 */
package com.taobao.slide.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The declared connectivity receiver tracks whether the network can be used. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SlideReceiverTest {
    private Application app;

    private void connectivityChanged(NetworkInfo active) {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        // setPackage makes the broadcast explicit to this app, so it reaches the receiver declared
        // in the manifest.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(app.getPackageName()));
        // The receiver runs on the main looper, so idling it applies the change before
        // isNetworkValid is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreNetwork() {
        connectivityChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void losingAndRegainingTheNetwork() {
        // A null active network means there is no connection at all, which the receiver must
        // report as not valid.
        connectivityChanged(null);
        assertFalse(SlideReceiver.isNetworkValid());
        connectivityChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(SlideReceiver.isNetworkValid());
    }
}
