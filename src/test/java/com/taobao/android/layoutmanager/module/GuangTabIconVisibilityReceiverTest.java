/*
 * Sends the visibility broadcast to the app's own package and runs the main looper so the declared
 * receiver handles it. It then reads the static flag the receiver sets, and an After step puts the
 * flag back.
 */
package com.taobao.android.layoutmanager.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The declared receiver keeps the tab icon's visibility from the broadcast; no "show" extra means shown. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GuangTabIconVisibilityReceiverTest {
    private static void send(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Naming the package makes the broadcast explicit, which manifest-declared receivers need
        // on recent Android.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void reset() {
        // The flag is static and outlives each test, so it is restored to its shown default.
        NavigationTabHelper.tabIconVisible = true;
    }

    @Test
    public void hidesAndShowsTheIcon() {
        send(new Intent("UpdateGuangGuangTabIconVisibility").putExtra("show", false));
        assertFalse(NavigationTabHelper.tabIconVisible);
        send(new Intent("UpdateGuangGuangTabIconVisibility"));
        assertTrue(NavigationTabHelper.tabIconVisible);
    }
}
