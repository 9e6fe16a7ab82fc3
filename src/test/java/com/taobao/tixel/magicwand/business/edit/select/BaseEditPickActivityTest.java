package com.taobao.tixel.magicwand.business.edit.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.storage.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed out, the creator tab's "edit a video" button signs in first, then goes on to the editor's media pick. */
@RunWith(RobolectricTestRunner.class)
public class BaseEditPickActivityTest {
    @Test
    public void editButtonSignsInThenOpensTheMediaPick() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        Activity main = driver.idle(6000);
        Login.logout();
        main = driver.idle(500);
        assertFalse(Login.checkSessionValid());

        View button = findText(main.getWindow().getDecorView(), main.getString(R.string.creator_deep_edit));
        assertNotNull(ProgramDriver.texts(main).toString(), button);
        button.performClick();
        Activity front = driver.idle(500);

        assertTrue(Login.checkSessionValid());
        assertEquals(BaseEditPickActivity.class, front.getClass());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
