package com.taobao.tixel.magicwand.business.select.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.storage.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The creator tab's "direct release" button shows the publishing placard once; past it, the media pick opens. */
@RunWith(RobolectricTestRunner.class)
public class OneKeySelectMediaActivityTest {
    @Test
    public void directReleaseShowsThePlacardThenThePick() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        Activity main = driver.idle(6000);

        View button = findText(main.getWindow().getDecorView(), main.getString(R.string.creator_direct_release));
        assertNotNull(ProgramDriver.texts(main).toString(), button);
        button.performClick();
        Dialog placard = ShadowDialog.getLatestDialog();
        assertTrue(placard.isShowing());
        placard.findViewById(R.id.tv_got).performClick();
        Activity front = driver.idle(500);

        assertEquals(OneKeySelectMediaActivity.class, front.getClass());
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
