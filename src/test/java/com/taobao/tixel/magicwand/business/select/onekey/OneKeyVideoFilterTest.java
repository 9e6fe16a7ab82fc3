/*
 * Registers retriever metadata with rotation 90 for one path, then checks two clips at that path
 * twice each, so a check that altered the clip on its first pass would show on the second. A 1440
 * × 1080 clip must get 3 from OneKeyVideoFilter.isVideoValid, and a 1280 × 720 clip
 * INVALID_REASON_VALID from VideoValidator.checkDiantaoInvalidReason.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** A clip stored 4:3 landscape and shown rotated by 90 degrees passes the ratio checks each time it is checked. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OneKeyVideoFilterTest {

    @Test
    public void aRotatedClipPassesTheRatioCheckAgain() {
        String path = "/sdcard/DCIM/rotated.mp4";
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");

        LocalVideoBean clip = rotatedClip(path, 1440, 1080);
        assertEquals(3, OneKeyVideoFilter.isVideoValid(clip));
        assertEquals(3, OneKeyVideoFilter.isVideoValid(clip));

        LocalVideoBean wide = rotatedClip(path, 1280, 720);
        assertEquals(InvalidReasonDialog.INVALID_REASON_VALID, VideoValidator.checkDiantaoInvalidReason(wide));
        assertEquals(InvalidReasonDialog.INVALID_REASON_VALID, VideoValidator.checkDiantaoInvalidReason(wide));
    }

    private static LocalVideoBean rotatedClip(String path, int width, int height) {
        LocalVideoBean clip = new LocalVideoBean();
        clip.mediaPath = path;
        clip.width = width;
        clip.height = height;
        clip.duration = 10000L;
        // The bean itself holds -1, not 90; the 90 exists only in the metadata registered for its
        // path.
        clip.rotation = -1;
        return clip;
    }
}
