/*
 * Checks the direct-publish intro page, built straight from its class. After it shows its title,
 * tapping "got it" must finish it with RESULT_OK. A second, fresh instance closed with the back
 * action must also finish with RESULT_OK.
 */
package com.taobao.tixel.magicwand.business.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The direct-publish intro page (nothing in the code opens it: started from its intent): both ways out report RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class PublishIntroActivityTest {
    @Test
    public void gotItAndBackBothCloseWithOk() {
        PublishIntroActivity page = Robolectric.buildActivity(PublishIntroActivity.class).setup().get();
        assertTrue(ProgramDriver.texts(page).contains(page.getString(R.string.publish_intro_title)));
        // The "got it" label is clicked directly, so the label itself carries the handler here.
        ViewFinder.findText(page.getWindow().getDecorView(), page.getString(R.string.got_it)).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The first page has already finished, so the back path needs a new instance.
        PublishIntroActivity again = Robolectric.buildActivity(PublishIntroActivity.class).setup().get();
        // Back has to report RESULT_OK just as "got it" does.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
