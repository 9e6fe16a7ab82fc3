package com.taobao.tixel.magicwand.business.select.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;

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
        Activity main = driver.startToMainPage();

        View button = ViewFinder.findShownText(main.getWindow().getDecorView(), main.getString(R.string.creator_direct_release));
        assertNotNull(ProgramDriver.texts(main).toString(), button);
        button.performClick();
        Dialog placard = ShadowDialog.getLatestDialog();
        assertTrue(placard.isShowing());
        placard.findViewById(R.id.tv_got).performClick();
        Activity front = driver.idle(500);

        assertEquals(OneKeySelectMediaActivity.class, front.getClass());
    }
}
