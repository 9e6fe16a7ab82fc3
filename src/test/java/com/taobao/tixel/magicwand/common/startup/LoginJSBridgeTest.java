/*
 * Runs the login web initializer, logs out, and creates the plugin registered as loginJSBridge. It
 * calls showLoginUI with a callback that records a success or error text, and checks that the
 * sign-in activity was started. It then signs in and, after the main looper runs, expects a
 * success answer containing the user id and a valid session.
 */
package com.taobao.tixel.magicwand.common.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.h;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.Login;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A web page asks the sign-in plugin that the login start registers to sign the user in; the page is answered
 * with the user once the sign-in's success broadcast arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginJSBridgeTest {
    @Test
    public void pageIsAnsweredWhenTheSignInSucceeds() {
        Application app = RuntimeEnvironment.getApplication();
        // The initializer runs first because it registers the plugin that createPlugin looks up
        // below.
        new LoginWebInitializer().init();
        // Logging out puts the plugin in a signed-out state, so the sign-in page is expected to
        // open.
        Login.logout(app);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WVApiPlugin plugin = WVPluginManager.createPlugin("loginJSBridge", app, null);
        assertNotNull(plugin);

        final AtomicReference<String> answer = new AtomicReference<>();
        // The anonymous callback records whichever answer arrives, prefixed with success or error,
        // so the assertion can tell the two apart.
        assertTrue(plugin.execute("showLoginUI", "{}", new h(null) {
            @Override
            public void success(WVResult result) {
                answer.set("success " + result.toJsonString());
            }

            @Override
            public void error(WVResult result) {
                answer.set("error " + result.toJsonString());
            }
        }));
        // Idling runs the queued work, so the sign-in activity's start is recorded before
        // getNextStartedActivity reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserLoginActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Login.signIn("", null); // the user signs in on the sign-in page
        // The page is answered on the success broadcast, so the looper must run before the answer
        // is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(answer.get());
        assertTrue(answer.get(), answer.get().startsWith("success") && answer.get().contains(Login.getUserId()));
        assertEquals(true, Login.checkSessionValid());
    }
}
