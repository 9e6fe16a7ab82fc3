/*
 * Launches the program as the launcher would, finds the privacy dialog among the welcome
 * activity's fragments and clicks its yes button. After six seconds of idling it checks four
 * results: startup finished, the acceptance was stored as 1 under privacy_policy_showed, the
 * welcome activity is finishing, and the main page is in front.
 */
package com.taobao.tixel.magicwand.business.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.magicwand.business.privacy.PrivacyDialog;
import com.taobao.tixel.util.storage.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: the launcher shows the privacy dialog on first launch; accepting it runs
 * the startup initialisation, stores the acceptance and opens the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeStartTest {
    @Test
    public void acceptingPrivacyStartsAppAndShowsMainPage() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity welcome = driver.launch();
        assertTrue(welcome instanceof WelComeActivity);
        // A short idle lets the welcome activity add the dialog fragment before the fragment list
        // is read.
        driver.idle(100);

        PrivacyDialog dialog = null;
        // Scans every fragment and keeps the last PrivacyDialog found; dialog stays null when none
        // was added, which the next check reports.
        for (Fragment f : ((FragmentActivity) welcome).getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyDialog) {
                dialog = (PrivacyDialog) f;
            }
        }
        assertNotNull("privacy dialog shown on first launch", dialog);
        View yes = dialog.requireView().findViewById(R.id.tv_dialog_yes);
        yes.performClick();
        // Six seconds of idling leaves room for the startup work and the page switch before the
        // checks.
        driver.idle(6000);

        assertTrue(MagicWandApplication.isAppReady());
        // The read defaults to 0 when the key is missing, so reading 1 shows that the acceptance
        // was written.
        assertEquals(1, PrefsHelper.getInt(driver.app(), "privacy_policy_showed", 0));
        assertTrue(welcome.isFinishing());
        assertEquals(MainPageActivity.class, driver.front().getClass());
    }
}
