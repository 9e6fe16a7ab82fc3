/*
 * Clears the SessionManager singleton, builds a fresh one for the test application and waits for
 * its receiver thread. It then sends two NOTIFY_CLEAR_SESSION broadcasts. The first is tagged with
 * another process name and carries a JSON session, whose user id, nick and validity the manager
 * must then report. The second is tagged with this process's name and carries no session, and the
 * user id must stay unchanged afterwards.
 */
package com.taobao.login4android.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taobao.login4android.thread.LoginThreadHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The session manager listens for the session another process hands on: it takes it over in memory, and
 * ignores its own process's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SessionActionReceiverTest {
    @Test
    public void sessionOfAnotherProcessIsTakenOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance by reflection makes getInstance build a new manager for this
        // application, not reuse one left by an earlier test.
        instance.set(null, null);
        SessionManager manager = SessionManager.getInstance(app);
        // Joins any thread named init-session-receiver for up to 5 seconds each, so its setup has
        // finished before the broadcasts are sent.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("init-session-receiver".equals(t.getName())) {
                t.join(5000);
            }
        }

        Intent other = new Intent("NOTIFY_CLEAR_SESSION");
        other.putExtra("PROCESS_NAME", app.getPackageName() + ":channel2");
        other.putExtra("session", "{\"userId\":\"u1\",\"sid\":\"s1\",\"nick\":\"Ann\"}");
        app.sendBroadcast(other);
        // Delivery runs on the main looper, so the looper is idled before the manager is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u1", manager.getUserId());
        assertEquals("Ann", manager.getNick());
        assertTrue(manager.checkSessionValid());

        Intent own = new Intent("NOTIFY_CLEAR_SESSION");
        own.putExtra("PROCESS_NAME", LoginThreadHelper.getCurProcessName(app));
        // This broadcast has no session extra. The user id staying u1 shows that a broadcast
        // naming this process changed nothing.
        app.sendBroadcast(own);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u1", manager.getUserId());
    }
}
