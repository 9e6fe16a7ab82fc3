/*
 * Binds an HlsTask's merge to the FFmpeg service using paths inside a cache folder that the test
 * never creates, so the merge source is absent. After the main looper drains, the listener must
 * have heard exactly one event, an error with code 2, and the application must have recorded no
 * service start.
 */
package com.taobao.tixel.pimarvel.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A merge whose downloaded source is missing ends at once with the merge error, without the FFmpeg service. */
@RunWith(RobolectricTestRunner.class)
public class HlsTaskTest {
    @Test
    public void aMissingSourceEndsTheMergeOnce() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        HlsTask task = new HlsTask("http://127.0.0.1/live/index.m3u8", "live1", true);
        // Records every callback in order, so the single-element comparison below catches a
        // missing event, a repeated error and any finish.
        task.setCallback(new TaskListener() {
            @Override public void onFinish(String localPath) { heard.add("finish"); }
            @Override public void onProgress(float progress) { }
            @Override public void onStart() { }
            @Override public void onError(int errorCode, String msg) { heard.add("error " + errorCode); }
        });
        // Neither this folder nor merged.ts is ever written, which gives the missing source the
        // test relies on.
        File dir = new File(app.getCacheDir(), "live1");
        task.bindFfmpegService(app, new File(dir, "merged.ts").getPath(), task.getMergedPath(new File(dir, "merged.ts").getPath()), true);
        shadowOf(Looper.getMainLooper()).idle();

        // List equality fails if a second error or a finish follows the first error.
        assertEquals(Collections.singletonList("error 2"), heard);
        // null means the application's shadow recorded no startService call, so the FFmpeg service
        // was never started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
