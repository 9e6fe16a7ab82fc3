/*
 * Drives the whole app to the page shown to a signed-in user without the publishing right, then
 * checks that its switch-login button closes the page, signs the user out and opens the sign-in
 * page. The broadcasts already sent are counted before the click, so only the logout and login
 * notifications caused by the click and by the following sign-in are examined, in that order.
 */
package com.taobao.tixel.magicwand.business.publish.notpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page telling a signed-in user without the publishing right so: "switch login" signs out and asks for a sign-in again. */
@RunWith(RobolectricTestRunner.class)
public class NotPermissionActivityTest {
    @Test
    public void switchLoginSignsOutAndAsksForASellerSignIn() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        Activity main = driver.idle(6000);
        main = driver.logIn();

        NavigateHelper.toNotPermissionActivity(main);
        Activity page = driver.idle(500);
        assertEquals(NotPermissionActivity.class, page.getClass());
        assertTrue(ProgramDriver.texts(page).contains(page.getString(R.string.not_publish_permission_title)));

        // This count marks where the click's own broadcasts begin in the list filtered below.
        int sent = shadowOf(driver.app()).getBroadcastIntents().size();
        ViewFinder.findText(page.getWindow().getDecorView(), page.getString(R.string.switch_login)).performClick();
        Activity signIn = driver.idle(100);

        // The session must already be invalid here, before signIn runs, so the sign-out comes from
        // the click alone.
        assertTrue(page.isFinishing());
        assertEquals(UserLoginActivity.class, signIn.getClass());
        assertFalse(Login.checkSessionValid());
        driver.signIn(signIn);
        List<Intent> after = new ArrayList<>();
        // Keeps only NOTIFY_LOGOUT and NOTIFY_LOGIN_SUCCESS after the mark; other actions and
        // intents without an action are skipped, so indexes 0 and 1 give their order.
        for (Intent i : shadowOf(driver.app()).getBroadcastIntents().subList(sent, shadowOf(driver.app()).getBroadcastIntents().size())) {
            if (i.getAction() != null && (i.getAction().equals("NOTIFY_LOGOUT") || i.getAction().equals("NOTIFY_LOGIN_SUCCESS"))) {
                after.add(i);
            }
        }
        assertEquals("NOTIFY_LOGOUT", after.get(0).getAction());
        assertEquals("NOTIFY_LOGIN_SUCCESS", after.get(1).getAction());
        assertEquals(6, after.get(1).getIntExtra("login_source", -1));
        assertTrue(Login.checkSessionValid());
    }
}
