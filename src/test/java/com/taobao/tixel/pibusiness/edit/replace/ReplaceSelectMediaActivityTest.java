/*
 * Hosts ReplaceSelectMediaActivity from a bare activity, with a 12 s video in the test media store
 * and a 5000 ms replace length. Tapping the first grid item must start VideoCropActivity for
 * result with a SubVideoBean carrying the video's path and a 5000 ms duration. The test then hands
 * back a crop result that starts at 4000 ms. The album must finish with the path, that start time
 * and the video's full 12000 ms length.
 */
package com.taobao.tixel.pibusiness.edit.replace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.videoedit.VideoCropActivity;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replacing a 5 s clip of the editor: the picked 12 s video goes to the crop screen for a 5 s window,
 * and the cropped start comes back with the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReplaceSelectMediaActivityTest {

    @Test
    public void pickedVideoIsCroppedToTheClipLength() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = TestMediaStore.putClip(editor.getApplication(), new File(editor.getCacheDir(), "DCIM/surf.mp4"), 12000L);

        // the editor's bottom bar asks for media of the selected clip's length (5 s)
        Navigator.INSTANCE.openReplaceSelectMedia(editor, 5000L);
        // Request code 12 pairs the bare host with the album that the navigator started for
        // result.
        ReplaceSelectMediaActivity album = ProgramDriver.startedForResult(editor, 12, ReplaceSelectMediaActivity.class);

        // A null result means no grid was shown within 3000 ms.
        RecyclerView grid = ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 3000);
        assertNotNull("the device's videos are listed", grid);
        ViewFinder.clickFirstItem(grid);

        // This is null if the tap started no activity for result, which the assertion reports.
        ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
        assertNotNull("the video goes to the crop screen", crop);
        assertEquals(VideoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        SubVideoBean window = (SubVideoBean) crop.intent.getSerializableExtra("video_edit_data");
        assertEquals(clip.getPath(), window.mSelectPath);
        // The duration is compared as a float with a 0.1 tolerance.
        assertEquals(5000f, window.mDurationMs, 0.1f);

        // the crop screen hands back the chosen 5 s window, starting at 4 s
        window.mStartTimeMs = 4000L;
        // Delivers the crop result to the album as if VideoCropActivity had returned RESULT_OK for
        // that intent.
        shadowOf(album).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("video_edit_data", window));

        assertTrue(album.isFinishing());
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(clip.getPath(), result.getStringExtra("media_path"));
        assertEquals(4000L, result.getLongExtra("start_time", -1));
        // video_duration is the source's full length, 12000 ms, not the 5000 ms window.
        assertEquals(12000L, result.getLongExtra("video_duration", -1));
    }
}
