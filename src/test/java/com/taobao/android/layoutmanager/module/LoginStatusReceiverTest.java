/*
 * Registers one LoginStatusReceiver through the login broadcast helper, with a DispatchEvent whose
 * callback records each payload. It then sends sign-in actions one by one, draining the main
 * looper after each so delivery happens before the count is checked.
 */
package com.taobao.android.layoutmanager.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A page waiting for sign-in hears the first result only: other sign-in events leave it waiting. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LoginStatusReceiverTest {
    @Test
    public void answersTheFirstResultOnce() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> answers = new ArrayList<>();
        // The callback's second argument is the payload handed back to the page.
        EngineHost.DispatchEvent event = new EngineHost.DispatchEvent(null, null, (e, data) -> answers.add(data));
        LoginBroadcastHelper.registerLoginReceiver(app, new LoginStatusReceiver(event));

        // Logout is no sign-in result, so nothing is answered and the receiver keeps waiting.
        LoginBroadcastHelper.sentLoginBroadcast(app, LoginAction.NOTIFY_LOGOUT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answers.size());

        LoginBroadcastHelper.sentLoginBroadcast(app, LoginAction.NOTIFY_LOGIN_CANCEL);
        shadowOf(Looper.getMainLooper()).idle();
        // Failed comes after cancel has already answered; the count staying at 1 shows it is
        // ignored.
        LoginBroadcastHelper.sentLoginBroadcast(app, LoginAction.NOTIFY_LOGIN_FAILED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        // The cancel's payload carries result false.
        assertEquals(Boolean.FALSE, ((JSONObject) answers.get(0)).get("result"));
    }
}
