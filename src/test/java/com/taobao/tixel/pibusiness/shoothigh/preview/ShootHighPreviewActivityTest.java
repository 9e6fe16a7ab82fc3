/*
 * Drives the high-quality shoot preview under Robolectric. It writes a merged clip and two segment
 * files into the cache directory, opens the activity with them as the "path" and "paths" extras,
 * clicks the view whose click listener is an EditClickListener, and polls until an activity start
 * is recorded. It then checks three things: the started activity is the editor, the preview
 * finished with RESULT_OK, and the editor got two new paths whose files hold the original segment
 * bytes in order.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.pibusiness.edit.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The high-quality shoot preview shows the merged recording; "edit" keeps the recording and its segments in the
 * shoot folders and opens the editor on the kept segments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShootHighPreviewActivityTest {
    @Test
    public void editKeepsTheRecordingAndOpensTheEditorOnItsSegments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File merged = new File(app.getCacheDir(), "merged.mp4");
        // The merged file only has to exist with some content; its bytes are never checked
        // afterwards.
        Files.write(merged.toPath(), "merged-recording".getBytes("UTF-8"));
        ArrayList<String> segments = new ArrayList<>();
        // Each segment gets distinct content ("segment-0", "segment-1"), so each kept copy can be
        // matched byte for byte to its source by index.
        for (int i = 0; i < 2; i++) {
            File segment = new File(app.getCacheDir(), "segment" + i + ".mp4");
            Files.write(segment.toPath(), ("segment-" + i).getBytes("UTF-8"));
            segments.add(segment.getPath());
        }
        Intent intent = new Intent(app, ShootHighPreviewActivity.class).putExtra("path", merged.getPath())
                .putStringArrayListExtra("paths", new ArrayList<>(segments));
        ShootHighPreviewActivity activity = Robolectric.buildActivity(ShootHighPreviewActivity.class, intent).setup().get();
        // Runs work posted during setup so the layout and its listeners are in place before the
        // button search.
        shadowOf(Looper.getMainLooper()).idle();

        // editButton returns null when no view carries an EditClickListener, so the click here
        // depends on the preview having attached one.
        editButton(activity.getWindow().getDecorView()).performClick();
        Intent editor = null;
        // Polls up to 3000 times at 10 ms, about 30 seconds, for the editor start to be recorded.
        // Each turn drains the main looper so that posted work can run.
        for (int i = 0; i < 3000 && editor == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the editor opens", editor);
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        ArrayList<String> kept = editor.getStringArrayListExtra("paths");
        assertEquals(2, kept.size());
        for (int i = 0; i < 2; i++) {
            // The kept path must differ from the source path, so the segment was placed elsewhere;
            // the next line checks that its content is unchanged.
            assertTrue(kept.get(i), !kept.get(i).equals(segments.get(i)));
            assertArrayEquals(("segment-" + i).getBytes("UTF-8"), Files.readAllBytes(new File(kept.get(i)).toPath()));
        }
    }

    /**
     * Depth-first, pre-order search from v that returns the first view whose shadowed click
     * listener is an EditClickListener, or null when none matches.
     */
    private static View editButton(View v) {
        if (shadowOf(v).getOnClickListener() instanceof EditClickListener) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = editButton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
