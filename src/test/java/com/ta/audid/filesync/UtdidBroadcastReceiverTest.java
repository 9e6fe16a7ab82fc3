/*
 * Sends the broadcast to a freshly reset install and checks which id sticks. The reset clears
 * UTDevice's static cache and the preferences file, so no earlier state hides the first id. Each
 * send idles the main looper to deliver the intent, then waits on a task queued behind the
 * receiver's work.
 */
package com.ta.audid.filesync;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ta.audid.g.l;
import com.ut.device.UTDevice;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Another app's "com.action.utdid" broadcast hands on the device id; an install without one takes it over, one with one keeps its own. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UtdidBroadcastReceiverTest {
    @Test
    public void deviceIdOfAnotherAppIsTakenOverOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field cached = UTDevice.class.getDeclaredField("cached");
        cached.setAccessible(true);
        // A static field takes null as its target; left set, getUtdid could answer from memory
        // instead of what the receiver stored.
        cached.set(null, null);
        SharedPreferences prefs = app.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();

        send(app, "a1b2c3");
        assertEquals("a1b2c3", UTDevice.getUtdid(app));

        send(app, "zzz999");
        // A second id and an empty one must both leave the first stored id in place.
        send(app, "");
        assertEquals("a1b2c3", prefs.getString("utdid", null));
    }

    private static void send(Application app, String utdid) throws Exception {
        Intent intent = new Intent("com.action.utdid");
        intent.putExtra("utdid", utdid);
        app.sendBroadcast(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        l.HB().submit(() -> { }).get(30, TimeUnit.SECONDS); // the pool runs one task at a time, in order
    }
}
