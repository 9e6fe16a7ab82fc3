/*
 * Opens the live clip preview the way the navigator does, by placing a LiveBean in QPSession under
 * "media_info" before the activity is built. The test then taps the import button. The activity
 * must then finish with RESULT_OK, and its result must flag both "need_import" and
 * "is_select_media".
 */
package com.taobao.tixel.magicwand.business.preview.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.pifoundation.arch.QPSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The live clip preview, opened the way the navigator opens it: the clip travels through QPSession. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LivePreviewActivityTest {

    @Test
    public void importingAPickedClipReturnsItSelected() {
        LiveBean bean = new LiveBean();
        bean.videoUrl = "file:///tmp/live.mp4";
        bean.duration = 65;
        bean.checked = true;
        // The activity reads the clip from QPSession while it is being created, so the bean has to
        // be stored before buildActivity runs.
        QPSession.putExtra("media_info", bean);

        Activity activity = Robolectric.buildActivity(LivePreviewActivity.class, new Intent()).setup().get();
        View root = activity.getWindow().getDecorView();
        // The import button is found by its shown label.
        TextView importButton = ViewFinder.findText(root, "导入");
        // The button must accept taps, and the page must still be open before the tap, so the
        // finishing checked below is caused by the tap.
        assertTrue(importButton.isClickable());
        assertFalse(activity.isFinishing());

        importButton.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Both flags must be set; false is the default used when an extra is absent, so a missing
        // extra fails the test.
        assertTrue(shadow.getResultIntent().getBooleanExtra("need_import", false));
        assertTrue(shadow.getResultIntent().getBooleanExtra("is_select_media", false));
    }
}
