/*
 * Opens RegisterActivity through Robolectric twice: once with a register deep link carrying userId
 * and deviceId, and once with an intent that has no data. Both times the test waits until the
 * screen's text view is filled, and expects the failure text.
 */
package com.tmall.wireless.disguiser.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The mock tool's register link keeps the device id it names and asks the mock server to register the device;
 * that server can't be reached from here, so the screen reports the failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RegisterActivityTest {
    @Test
    public void registerLinkKeepsTheDeviceAndShowsTheOutcome() throws Exception {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .setData(Uri.parse("qinpai://m.app.example/disguiser/register?userId=u1&deviceId=dev-9"));
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, link).setup().get();
        // The device id from the link is already stored when setup() returns, before any result
        // has come back.
        assertEquals("dev-9", DisguiserConfig.getDeviceId());

        // Polls up to 600 times at 50 ms, about 30 s, draining the main looper each time, because
        // the outcome text is set after setup; the loop stops once the text is non-empty.
        for (int i = 0; i < 600 && TextUtils.isEmpty(screen.textView.getText()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("注册失败", screen.textView.getText().toString());
    }

    @Test
    public void screenOpenedWithoutALinkStillRegisters() throws Exception {
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        // There is no data Uri here, yet the same failure text is expected, so a missing link does
        // not stop the registration attempt.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, plain).setup().get();

        for (int i = 0; i < 600 && TextUtils.isEmpty(screen.textView.getText()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("注册失败", screen.textView.getText().toString());
    }
}
