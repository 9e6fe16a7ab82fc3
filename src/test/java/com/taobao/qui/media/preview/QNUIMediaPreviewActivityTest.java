/*
 * Opens the media preview with a list of MediaInfo items and a start index passed as intent
 * extras. The first test writes a 64 by 48 red PNG into the cache directory and opens on it. It
 * polls the main looper until the gallery image view holds a drawable, then closes the screen with
 * the back button. The second test opens on the last of three remote items, which is a video, and
 * taps play. It then pages to the middle item and checks the title counter, the description and
 * that the video container is hidden.
 */
package com.taobao.qui.media.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taobao.qui.QuiResources;
import com.taobao.qui.media.preview.model.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The media preview opens on a picture from the phone, loads it into its page and closes with its back button. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QNUIMediaPreviewActivityTest {
    @Test
    public void showsLocalPictureAndClosesOnBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The picture is handed over as a file path, so read-storage permission is granted before
        // the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        com.taobao.phenix.g.b.ajz().cD(app);
        File picture = new File(app.getCacheDir(), "preview-test.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless and ignores the quality of 100. try-with-resources closes the
            // stream, so the file is complete before the activity reads it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaInfo info = new MediaInfo();
        info.setType(MediaInfo.MEDIA_IMAGE);
        info.setLocalUrl(picture.getAbsolutePath());
        info.setDescription("red square");
        ArrayList<MediaInfo> list = new ArrayList<>();
        list.add(info);
        Intent intent = new Intent(app, QNUIMediaPreviewActivity.class)
                .putParcelableArrayListExtra("mediaInfo", list)
                .putExtra("index", 0);

        QNUIMediaPreviewActivity activity = Robolectric.buildActivity(QNUIMediaPreviewActivity.class, intent).setup().get();
        // The title reads position plus one over list size. Index 0 in a list of one gives 1/1,
        // and index 2 of three later gives 3/3.
        assertEquals("1/1", ((TextView) activity.findViewById(QuiResources.id.title)).getText().toString());
        assertEquals("red square", ((TextView) activity.findViewById(QuiResources.id.description)).getText().toString());

        ImageView photo = null;
        // The image is not loaded when setup returns, so each pass idles the main looper and looks
        // again, sleeping 20 ms between tries. The loop stops once the view has a drawable or
        // after 10 seconds, and a timeout shows up as the null asserts below.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            photo = activity.findViewById(QuiResources.id.iv_gallery_photo);
            if ((photo != null && photo.getDrawable() != null) || System.currentTimeMillis() > end) break;
            Thread.sleep(20);
        }
        assertNotNull(photo);
        assertNotNull(photo.getDrawable());

        activity.findViewById(QuiResources.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAPlayingVideoReleasesItsPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<MediaInfo> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MediaInfo info = new MediaInfo();
            // Items 0 and 1 are images and item 2 is a video. Only item 1 has a description, so
            // the starting item's null description hides the description view.
            info.setType(i == 2 ? MediaInfo.MEDIA_VIDEO : MediaInfo.MEDIA_IMAGE);
            info.setMediaUrl("https://cdn.example/preview/" + i);
            info.setDescription(i == 1 ? "second" : null);
            list.add(info);
        }
        Intent intent = new Intent(app, QNUIMediaPreviewActivity.class)
                .putParcelableArrayListExtra("mediaInfo", list)
                .putExtra("index", 2);
        QNUIMediaPreviewActivity activity = Robolectric.buildActivity(QNUIMediaPreviewActivity.class, intent).setup().get();
        TextView title = activity.findViewById(QuiResources.id.title);
        TextView description = activity.findViewById(QuiResources.id.description);
        assertEquals("3/3", title.getText().toString());
        assertEquals(View.GONE, description.getVisibility());

        // Tapping play on the video page makes the video container visible.
        activity.findViewById(QuiResources.id.video_play_btn).performClick();
        View player = activity.findViewById(QuiResources.id.video_container);
        assertEquals(View.VISIBLE, player.getVisibility());

        ((ViewPager) activity.findViewById(QuiResources.id.preview)).setCurrentItem(1);
        // Idling lets the page change take effect. The title becomes 2/3, item 1's description is
        // shown and the container of the video that was left is hidden again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", title.getText().toString());
        assertEquals("second", description.getText().toString());
        assertEquals(View.GONE, player.getVisibility());
    }
}
