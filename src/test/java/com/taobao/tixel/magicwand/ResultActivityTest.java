package com.taobao.tixel.magicwand;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page that the other app's single sign-on answer returns to: an answer that can't be verified closes it with a notice. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    @Test
    public void unverifiedSignOnAnswerClosesWithANotice() {
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result", "{\"code\":0}");
        Activity page = Robolectric.buildActivity(ResultActivity.class, answer).setup().get();
        assertTrue(page.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
