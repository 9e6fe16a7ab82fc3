/*
 * Opens the cut page as the program does. Navigator.openVideoCut runs on a plain activity with a
 * LocalVideoBean of 8000 duration and 720×1280 size. The test takes the intent that was started,
 * checks that its VideoInfo extra carries the duration, builds VideoCutActivity from that same
 * intent, and taps the cancel text.
 */
package com.taobao.taopai.business.edit.cut.singlecut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cutting a picked video, opened the way the program opens it (Navigator.openVideoCut). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoCutActivityTest {

    @Test
    public void thePickedVideoOpensInTheCutPage() {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        LocalVideoBean video = new LocalVideoBean();
        video.mediaPath = "/sdcard/DCIM/clip.mp4";
        video.duration = 8000;
        video.width = 720;
        video.height = 1280;

        Navigator.openVideoCut(picker, video);
        // The intent Navigator started is reused unchanged, so the cut page reads exactly what the
        // program sends.
        Intent open = shadowOf(picker).getNextStartedActivity();
        VideoInfo info = (VideoInfo) open.getSerializableExtra("taopai_clip_local_video_info");
        // The duration of 8000 must pass from the bean into the VideoInfo extra unchanged.
        assertEquals(8000, info.getDuration());

        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class, open).setup().get();
        // Idles so the cut page's posted start-up work has run before checking that it stayed
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cut.isFinishing());

        // Cancel leaves the cut page without a result.
        ViewFinder.findText(cut.getWindow().getDecorView(), cut.getString(R.string.taopai_cancel)).performClick();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
    }
}
