/*
 * Launches the app past the privacy prompt, signs out and opens sign-in, then taps the seller
 * button twice. The first tap, with the agreement unticked, must show a warning dialog and leave
 * the seller view hidden. The second, after ticking it, must reveal the seller view.
 */
package com.taobao.tixel.magicwand.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.util.storage.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in page: with the agreement unticked, the seller sign-in is refused with a warning saying what to do. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    @Test
    public void sellerSignInWaitsForTheAgreement() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        driver.idle(6000);
        // Logging out first makes the following login call start from a signed-out state; idle
        // returns the activity in front after running queued work.
        Login.logout();
        driver.idle(100);
        Login.login(true, null);
        Activity page = driver.idle(100);

        page.findViewById(R.id.fl_seller_button).performClick();
        // getLatestDialog reads the last dialog shown, so this relies on no other dialog opening
        // after the click.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertNotNull(ViewFinder.findShownText(warning.getWindow().getDecorView(),
                "Please read and accept the user agreement and the privacy policy first"));
        assertEquals(View.GONE, page.findViewById(R.id.flLoginSellerView).getVisibility());

        page.findViewById(R.id.iv_login_accept_button).performClick();
        page.findViewById(R.id.fl_seller_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.flLoginSellerView).getVisibility());
    }
}
