/*
 * Opens the video preview through Navigator.openVideoPreview with request code 3, taps its cut
 * control, and checks that VideoCutActivity is started for result with request code 6. It then
 * feeds back a cut result, with a new path and a 3000 ms duration, through the shadow. The preview
 * must then finish, returning a LocalVideoBean marked as selected whose path and duration are the
 * cut clip's, not the original's.
 */
package com.taobao.tixel.magicwand.business.preview.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.edit.cut.singlecut.VideoCutActivity;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The album's video preview, opened the way the pickers open it (Navigator.openVideoPreview). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoPreviewActivityTest {

    @Test
    public void cuttingThePreviewedClipHandsBackTheCutClipSelected() throws Exception {
        // The caller is a plain Activity; its shadow records what it starts, so the preview can be
        // picked up from it.
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = new File(album.getCacheDir(), "clip.mp4");
        // A few bytes are written so the clip path names a real, non-empty file.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        LocalVideoBean bean = new LocalVideoBean();
        bean.mediaPath = clip.getPath();
        bean.duration = 8000;

        Navigator.openVideoPreview(album, false, bean, 3);
        // Fetches the VideoPreviewActivity that the caller started for request code 3 and brings
        // it up.
        VideoPreviewActivity preview = ProgramDriver.startedForResult(album, 3, VideoPreviewActivity.class);
        assertFalse(preview.isFinishing());

        TextView cut = ViewFinder.findText(preview.getWindow().getDecorView(), preview.getString(R.string.cut));
        ((View) cut.getParent()).performClick();
        ShadowActivity.IntentForResult cutPage = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(VideoCutActivity.class.getName(), cutPage.intent.getComponent().getClassName());
        assertEquals(6, cutPage.requestCode);

        File cutClip = new File(album.getCacheDir(), "cut.mp4");
        Files.write(cutClip.toPath(), new byte[] {0, 0, 0, 24});
        Intent cutResult = new Intent()
                .putExtra("cut_video_output_path", cutClip.getPath())
                .putExtra("cut_video_output_duration", 3000L);
        // Hands the preview the cut page's result as if VideoCutActivity had returned it for
        // request code 6.
        shadowOf(preview).receiveResult(cutPage.intent, Activity.RESULT_OK, cutResult);

        assertTrue(preview.isFinishing());
        Intent back = shadowOf(preview).getResultIntent();
        assertTrue(back.getBooleanExtra("is_select_media", false));
        LocalVideoBean returned = back.getParcelableExtra("media_info");
        assertEquals(cutClip.getPath(), returned.mediaPath);
        // The 8000 ms original is replaced by the cut's 3000 ms.
        assertEquals(3000L, returned.duration);
    }
}
