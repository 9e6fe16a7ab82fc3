package com.taobao.tixel.magicwand.business.shootcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Shoot-and-cut recording, opened the way the shoot-cut tab opens it (Navigator.openShootCutRecord). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShootCutRecordActivityTest {

    private static ShootCutRecordActivity open() {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openShootCutRecord(tab);
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(ShootCutRecordActivity.class.getName(), open.getComponent().getClassName());
        ShootCutRecordActivity shoot = Robolectric.buildActivity(ShootCutRecordActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shoot;
    }

    @Test
    public void theIntroShowsUntilTheUserAsksNotToBeReminded() {
        ShootCutRecordActivity first = open();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof IntroDialog);
        assertTrue(intro.isShowing());

        TextView notRemind = ViewFinder.findText(intro.getWindow().getDecorView(), first.getString(R.string.not_remind));
        assertNotNull(notRemind);
        notRemind.performClick();
        assertFalse(intro.isShowing());

        ShadowDialog.reset();
        open();
        Dialog later = ShadowDialog.getLatestDialog();
        assertTrue(later == null || !(later instanceof IntroDialog));
    }
}
