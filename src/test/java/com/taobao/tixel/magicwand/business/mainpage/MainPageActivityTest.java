/*
 * Drives the main page under Robolectric: each test builds its own ProgramDriver, starts the page
 * either with an explicit intent carrying a "tab" extra or through startToMainPage, lets it settle
 * with the driver's idle calls, then reads the shown texts or clicks views found with ViewFinder.
 * The tests check that a creator entry launches the entrance activity with a "/video_edit" path,
 * that the shop tab swaps its sign-in prompt for its content after logging in, and that the "mine"
 * tab opens as the pager's fourth page. Sign-in state carries over between tests, so the shop test
 * signs out both before and after it runs.
 */
package com.taobao.tixel.magicwand.business.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The main page, opened on a tab with the intent that Navigator.openMainPageTab sends. */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

    @Test
    public void aCreatorEntryOpensItsPageThroughTheAppsLink() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity page = driver.start(new Intent(driver.app(), MainPageActivity.class).putExtra("tab", "creator"));
        // Gives the freshly started page time to build its tabs and their content before any text
        // is searched for.
        driver.idle(1000);

        View entry = ViewFinder.findShownText(page.getWindow().getDecorView(), "Edit");
        // The "Edit" label is not what holds the click handler, so this climbs from the label to
        // the nearest ancestor that has one and clicks that.
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();

        // the entry's link goes to the app's entrance, which routes it to the editor's media pick
        Intent link = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals("com.taobao.tixel.magicwand.business.entry.EntranceActivity", link.getComponent().getClassName());
        assertEquals("/video_edit", link.getData().getPath());
    }

    @Test
    public void theShopTabShowsItsPageOnceSignedIn() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Login.logout(); // an earlier test's account may still be signed in
        Activity page = driver.startToMainPage();
        String askToLogIn = page.getString(R.string.login_for_management);
        // Before sign-in, the shop tab shows only the prompt asking the user to log in.
        assertTrue(ProgramDriver.texts(page).contains(askToLogIn));
        try {
            driver.logIn();
            // Keeps idling, through the driver, while "Hot templates" is still missing, since the
            // shop content appears only after the sign-in has been handled.
            ProgramDriver.idleWhile(300, () -> !ProgramDriver.texts(page).contains("Hot templates"));
            assertFalse(ProgramDriver.texts(page).contains(askToLogIn));
            assertTrue(ProgramDriver.texts(page).toString(), ProgramDriver.texts(page).contains("Hot templates"));
        } finally {
            // Signing out in finally leaves later tests signed out even when an assertion above
            // fails.
            Login.logout();
            driver.idle(100);
        }
    }

    @Test
    public void opensOnTheAskedTabUnderItsFourTabs() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // the intent Navigator.openMainPageTab sends
        driver.start(new Intent(driver.app(), MainPageActivity.class).putExtra("tab", "mine"));
        // idle returns the activity now in front, which is the page started above.
        Activity page = driver.idle(1000);

        assertTrue(page instanceof MainPageActivity);
        List<String> texts = ProgramDriver.texts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Create", "Shop", "Messages", "Mine")));
        // "mine" is the fourth tab
        assertEquals(3, ViewFinder.findView(page.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
    }
}
