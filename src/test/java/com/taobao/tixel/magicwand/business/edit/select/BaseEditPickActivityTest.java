/*
 * Two tests start the main page and tap the creator_deep_edit button. Signed out, the button first
 * opens UserLoginActivity, and driver.signIn carries on to BaseEditPickActivity. Signed in through
 * driver.logIn, the pick opens directly, and on its live tab the import button must not take taps.
 */
package com.taobao.tixel.magicwand.business.edit.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed out, the creator tab's "edit a video" button signs in first, then goes on to the editor's media pick. */
@RunWith(RobolectricTestRunner.class)
public class BaseEditPickActivityTest {
    @Test
    public void editButtonSignsInThenOpensTheMediaPick() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        // Logs out after start, then idles so the main page catches up. The assertion confirms the
        // session really ended before the tap.
        Login.logout();
        main = driver.idle(500);
        assertFalse(Login.checkSessionValid());

        View button = ViewFinder.findShownText(main.getWindow().getDecorView(), main.getString(R.string.creator_deep_edit));
        // The failure message lists the page's texts, so a missing button shows what was on screen
        // instead.
        assertNotNull(ProgramDriver.texts(main).toString(), button);
        button.performClick();
        Activity signIn = driver.idle(500);
        assertEquals(UserLoginActivity.class, signIn.getClass());
        // signIn returns the activity in front after signing in, and that must be the pick the
        // button asked for.
        Activity front = driver.signIn(signIn);

        assertTrue(Login.checkSessionValid());
        assertEquals(BaseEditPickActivity.class, front.getClass());
    }

    @Test
    public void theLiveTabsGreyImportButtonTakesNoTap() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        driver.logIn();
        ViewFinder.tap(main, main.getString(R.string.creator_deep_edit));
        Activity pick = driver.idle(500);
        assertEquals(BaseEditPickActivity.class, pick.getClass());
        ViewFinder.tap(pick, pick.getString(R.string.tab_pick_live));
        pick = driver.idle(500);

        // Finds the button by its literal label rather than a string resource, so a changed label
        // fails here.
        View importButton = ViewFinder.findShownText(pick.getWindow().getDecorView(), "导入");
        assertNotNull(ProgramDriver.texts(pick).toString(), importButton);
        assertFalse(importButton.isClickable());
    }
}
