/*
 * Builds a fresh project box and starts the export page on it with the extras the navigator
 * passes. The test checks three stages. While the main looper is held, the page shows its progress
 * title and ignores back. Once the looper runs, the hint text appears. Finally, one more
 * qinpai_*.mp4 file sits in the public Movies folder, starting with an MP4 ftyp box.
 */
package com.taobao.tixel.magicwand.business.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The export page, opened the way Navigator.openVideoExport opens it: it exports the project, cannot be left
 * meanwhile, and once the engine reports the end it shows the exported video, saved under Movies.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExportActivityTest {
    @Test
    public void exportRunsToItsEndAndShowsTheSavedVideo() throws Exception {
        MarvelBox box = MarvelBox.factory.build(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoExportActivity.class)
                .putExtra("marvel_box_id", box.getId()).putExtra("path", "").putExtra("publish_type", 0).putExtra("from_type", -1);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Counting the files first lets the test pass even when earlier runs left exports in the
        // same folder.
        int before = exported(movies).length;

        // The engine's reports wait on the main looper: until it runs, the page shows its progress and holds back.
        ActivityController<VideoExportActivity> controller = Robolectric.buildActivity(VideoExportActivity.class, intent)
                .create().start().postCreate(null).resume();
        Activity export = controller.get();
        assertTrue(ProgramDriver.texts(export).contains(export.getString(R.string.video_export_progress_title)));
        // Both the down and the up event of back are dispatched, so the page sees a whole key
        // press.
        export.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        export.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("back is held while the export runs", export.isFinishing());

        controller.visible();
        // Running the queued main-looper work delivers the engine's reports, which end the export.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgramDriver.texts(export).contains(export.getString(R.string.video_export_hint)));
        File[] videos = exported(movies);
        assertEquals(before + 1, videos.length);
        // The newest file by modification time is the new export; an MP4 starts with a four-byte
        // box size followed by the type ftyp, so bytes 4 to 7 are compared.
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(videos[videos.length - 1])) {
            assertEquals(8, in.read(head));
        }
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
    }

    private static File[] exported(File dir) {
        // Only names starting with qinpai_ and ending with .mp4 count; listFiles gives null when
        // the folder is missing or unreadable, and that becomes an empty array so the count works
        // on a first run.
        File[] files = dir.listFiles((d, name) -> name.startsWith("qinpai_") && name.endsWith(".mp4"));
        if (files == null) {
            return new File[0];
        }
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        return files;
    }
}
