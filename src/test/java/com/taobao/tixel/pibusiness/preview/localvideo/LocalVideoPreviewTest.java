/*
 * Checks that a clip opened in the album's video preview is drawn on a TextureView sized to the
 * clip's ratio and that its position advances. It also checks that the first control stops that
 * position. No sdk is pinned here, so Robolectric's default applies. Time passes only through the
 * idle helper, which moves the main looper's clock.
 */
package com.taobao.tixel.pibusiness.preview.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The album's preview of a clip plays it through the media play center: its surface at the clip's ratio, moving on. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoPreviewTest {
    @Test
    public void previewedClipPlaysAtItsSizeAndPauses() throws Exception {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        LocalVideoBean clip = new LocalVideoBean();
        // writeClip creates the clip file, and its path becomes the bean's media path.
        clip.mediaPath = ProgramDriver.writeClip(new File(album.getCacheDir(), "DCIM/walk.mp4")).getPath();
        Navigator.openVideoPreview(album, false, clip, 3);
        // The request code 3 must match the one passed to openVideoPreview, or the started preview
        // is not found.
        VideoPreviewActivity preview = ProgramDriver.startedForResult(album, 3, VideoPreviewActivity.class);
        View page = preview.getWindow().getDecorView();
        // 2.5 s of looper time lets the player prepare and move past two seconds.
        idle(2500);

        TextureView video = ViewFinder.findView(page, TextureView.class);
        assertNotNull("the video's surface is shown", video.getSurfaceTexture());
        // The surface takes its parent's full height.
        assertEquals("a 720 x 1280 clip fits its frame's height", ((View) video.getParent()).getHeight(), video.getHeight());
        // Width is height * 720 / 1280; a height of 1600 gives 900. The delta of 1 absorbs integer
        // rounding.
        assertEquals(video.getHeight() * 720 / 1280, video.getWidth(), 1);
        assertNotNull(ViewFinder.findShownText(page, "00:05"));
        assertNotNull("the play position moves on", ViewFinder.findShownText(page, "00:02"));

        // The control view's first child is the play/pause button.
        ViewFinder.findView(page, VideoPlayerControlView.class).getChildAt(0).performClick();
        idle(2000);
        // After 2 s more with playback paused, the position still reads 00:02.
        assertNotNull("paused, it stays", ViewFinder.findShownText(page, "00:02"));
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running everything due in that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
