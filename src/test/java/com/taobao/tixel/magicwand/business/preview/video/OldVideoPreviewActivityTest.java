/*
 * Opens the older local-video preview directly, with a LocalMedia under "media_info", and taps its
 * cut control. The cut page must be started with request code 6 and a VideoInfo carrying the
 * clip's path and 8000 ms duration. After a cut result is fed back, the preview finishes and
 * returns the cut path as a plain string under "media_info" and the duration under
 * "video_duration", rather than a bean.
 */
package com.taobao.tixel.magicwand.business.preview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.edit.cut.singlecut.VideoCutActivity;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.select.data.LocalMedia;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The local-video preview on select.data.LocalMedia, opened with the extras that it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OldVideoPreviewActivityTest {

    @Test
    public void cuttingTheClipHandsBackTheCutPathAndDuration() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = new File(caller.getCacheDir(), "old-clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        // The path and the 8000 passed here are what the cut request must carry, as checked below.
        LocalMedia media = new LocalMedia(clip.getPath(), 0L, 8000L, 2, 720, 1280);
        Intent open = new Intent(caller, VideoPreviewActivity.class)
                .putExtra("media_info", media)
                .putExtra("popular_sub_video_list", true);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, open).setup().get();

        TextView cut = ViewFinder.findText(preview.getWindow().getDecorView(), preview.getString(R.string.cut));
        ((View) cut.getParent()).performClick();
        ShadowActivity.IntentForResult cutPage = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(VideoCutActivity.class.getName(), cutPage.intent.getComponent().getClassName());
        assertEquals(6, cutPage.requestCode);
        // The cut page receives the clip as a serialized VideoInfo, built from the LocalMedia's
        // path and duration.
        VideoInfo info = (VideoInfo) cutPage.intent.getSerializableExtra("taopai_clip_local_video_info");
        assertEquals(clip.getPath(), info.getPath());
        assertEquals(8000L, info.getDuration());

        File cutClip = new File(caller.getCacheDir(), "old-cut.mp4");
        Files.write(cutClip.toPath(), new byte[] {0, 0, 0, 24});
        // Delivers the cut page's result as if it had returned with RESULT_OK.
        shadowOf(preview).receiveResult(cutPage.intent, Activity.RESULT_OK, new Intent()
                .putExtra("cut_video_output_path", cutClip.getPath())
                .putExtra("cut_video_output_duration", 3000L));

        assertTrue(preview.isFinishing());
        Intent back = shadowOf(preview).getResultIntent();
        // This preview returns the path itself as a string extra under "media_info".
        assertEquals(cutClip.getPath(), back.getStringExtra("media_info"));
        // The default of 0 makes a missing duration fail instead of matching.
        assertEquals(3000L, back.getLongExtra("video_duration", 0));
    }
}
