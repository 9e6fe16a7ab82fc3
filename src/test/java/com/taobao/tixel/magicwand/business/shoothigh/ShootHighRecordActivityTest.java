package com.taobao.tixel.magicwand.business.shoothigh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterDialog;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** High-quality shooting, opened the way the album's camera button opens it (Navigator.openShootHighRecord). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShootHighRecordActivityTest {

    private static ShootHighRecordActivity open() {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openShootHighRecord(album, 3000L);
        ShadowActivity.IntentForResult open = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(5, open.requestCode);
        ShootHighRecordActivity shoot = Robolectric.buildActivity(ShootHighRecordActivity.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shoot;
    }

    @Test
    public void theFilterSettingOpensTheFilterPanel() {
        ShootHighRecordActivity shoot = open();
        assertFalse(shoot.isFinishing());

        View filter = ViewFinder.findText(shoot.getWindow().getDecorView(), shoot.getString(R.string.filter));
        assertNotNull(filter);
        while (!filter.hasOnClickListeners()) {
            filter = (View) filter.getParent();
        }
        filter.performClick();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof ShootFilterDialog);
        assertTrue(panel.isShowing());
    }

    @Test
    public void backWithNothingRecordedLeavesAtOnce() {
        ShootHighRecordActivity shoot = open();
        shoot.onBackPressed();
        assertTrue(shoot.isFinishing());
    }
}
