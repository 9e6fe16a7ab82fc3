/*
 * Starts the preview page from the intent Navigator.openShootHighPreview sends from a bare host
 * activity. The page is given a small file written under the cache dir, with a 5000 ms duration
 * registered in Robolectric's metadata shadow so the page can read a length for it. Each test
 * listens on LocalBroadcastManager for one action and then polls the main looper with real sleeps.
 * The save test waits for its finish broadcast, then checks for a byte-identical copy under the
 * shoot-HD record dir and an insert into the media store. The pause test checks that the to-edit
 * broadcast never comes.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The preview of a high-quality recording, opened the way the record page opens it with its merged recording
 * (Navigator.openShootHighPreview; the recorder is a device, so the recorded file is given here): "save to album"
 * keeps a copy of the video among the app's records and adds one to the gallery; the pause button exports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShootHighPreviewActivityTest {
    @Test
    public void saveToAlbumKeepsTheRecordingAndCopiesItToTheGallery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the save is allowed to write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File recording = new File(app.getCacheDir(), "record/merged.mp4");
        recording.getParentFile().mkdirs();
        // These bytes are kept to compare the saved copy with, byte for byte.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 1, 2, 3, 4};
        Files.write(recording.toPath(), video);
        // Registers a duration for this exact path; the metadata shadow gives nothing for a path
        // it was not told about.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recording.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        AtomicBoolean finished = new AtomicBoolean();
        // LocalBroadcastManager delivers through a handler on the main looper, so the flag flips
        // only while the loop below idles it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.set(true);
            }
        }, new IntentFilter("action_record_hdvideo_finish"));

        Activity record = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> segments = new ArrayList<>();
        segments.add(recording.getPath());
        Navigator.openShootHighPreview(record, recording.getPath(), segments);
        ShadowActivity.IntentForResult open = shadowOf(record).getNextStartedActivityForResult();
        // Asserts the request code the navigator used for the preview.
        assertEquals(99, open.requestCode);
        Activity preview = Robolectric.buildActivity(ShootHighPreviewActivity.class, open.intent).setup().get();

        // a tap within half a second of the last one (the app's, whichever screen had it) is dropped
        Thread.sleep(600);
        ViewFinder.findText(preview.getWindow().getDecorView(), preview.getString(R.string.save_to_album)).performClick();
        // Waits at most 300 rounds of 20 ms, about 6 s, for the finish broadcast.
        for (int i = 0; i < 300 && !finished.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("the save reports its end", finished.get());

        File kept = null;
        // Looks in each entry of the record dir for a video.mp4, and the last match wins. If the
        // dir is missing, listFiles returns null and the loop throws, failing the test.
        for (File dir : new File(StoragePaths.getShootHdRecordDir()).listFiles()) {
            if (new File(dir, "video.mp4").exists()) {
                kept = new File(dir, "video.mp4");
            }
        }
        assertNotNull(kept);
        assertArrayEquals(video, Files.readAllBytes(kept.toPath()));
        // the gallery (the media store; no provider answers here) gets the item in DCIM/Camera
        boolean inGallery = false;
        // The content resolver's shadow records every insert, and no provider answers, so the
        // check is on the inserted values alone. String.valueOf turns a missing name into "null",
        // which fails the prefix test rather than throwing.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            inGallery |= String.valueOf(values.getAsString(MediaStore.Video.Media.DISPLAY_NAME)).startsWith("qinpai_hd_record_")
                    && "DCIM/Camera".equals(values.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        }
        assertTrue(inGallery);
    }

    @Test
    public void pauseButtonOnlyPausesAndStartsNoEdit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File recording = new File(app.getCacheDir(), "record/merged.mp4");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recording.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        AtomicBoolean exported = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exported.set(true);
            }
        }, new IntentFilter("action_record_hdvideo_finish_with_to_edit"));

        Activity record = Robolectric.buildActivity(Activity.class).setup().get();
        // No segment paths are passed; this test needs only the merged file.
        Navigator.openShootHighPreview(record, recording.getPath(), new ArrayList<>());
        Activity preview = Robolectric.buildActivity(ShootHighPreviewActivity.class,
                shadowOf(record).getNextStartedActivityForResult().intent).setup().get();

        Thread.sleep(600);
        // the pause button is the first of the controls that hold the seek bar
        ViewGroup controls = (ViewGroup) ViewFinder.findView(preview.getWindow().getDecorView(), SeekBar.class).getParent();
        controls.getChildAt(0).performClick();
        // A negative check, so the loop always waits the full window of about 100 × 20 ms unless
        // the broadcast wrongly arrives.
        for (int i = 0; i < 100 && !exported.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse("a pause exports nothing for the editor", exported.get());
    }
}
