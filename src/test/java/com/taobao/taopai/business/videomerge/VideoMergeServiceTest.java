/*
 * Runs VideoMergeService on a session built the way the preview page fills it and waits for the
 * local broadcast that ends the merge. The single-clip case checks that the merged file's bytes
 * equal the clip's bytes. The two-clip case checks only that an output file exists. The merge
 * helper registers the receiver before it starts the service, because an end broadcast sent
 * earlier would be missed.
 */
package com.taobao.taopai.business.videomerge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.media.ShadowMediaCodecRecorderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The asynchronous merge: the service, started with the session that the preview page hands it, exports the
 * session's video in the background and tells the publisher where the merged file is.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMergeServiceTest {
    @Test
    public void mergesTheSessionAndBroadcastsTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // These bytes are read back from the output path at the end, so the single-clip merge must
        // leave them unchanged.
        byte[] media = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
        Files.write(clip.toPath(), media);
        // as SocialVideoPreviewActivityRefactor starts it: the session's data and the flow's params
        SessionClient session = Sessions.bootstrap(app, new Intent(), null).createSessionClient();
        ProjectCompat.addVideoTrack(session.getProject(), clip.getPath(), 0f);
        Bundle data = new Bundle();
        // The bundle carries the session into the service's start intent.
        session.fillSessionData(data);
        TaopaiParams params = new TaopaiParams();
        params.bizScene = "async_merge";

        Intent end = merge(app, data, params);
        assertNotNull("the merge ends", end);
        // State 4 is the expected end state. The broadcast's err_msg is used as the assertion
        // message, so a failed merge shows its error.
        assertEquals(end.getStringExtra("err_msg"), 4, end.getIntExtra("merge_state", -1));
        assertArrayEquals(media, Files.readAllBytes(new File(end.getStringExtra("output_path")).toPath()));
    }

    @Test
    public void mergesASessionOfTwoClips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File first = new File(app.getCacheDir(), "first.mp4");
        File second = new File(app.getCacheDir(), "second.mp4");
        // Writes two 720×1280 clips of 2 s and 3 s, each 1000 bytes, and registers their metadata
        // with the media shadows.
        ShadowMediaCodecRecorderAdapter.writeClip(first.getPath(), 2_000_000, 720, 1280, 1000);
        ShadowMediaCodecRecorderAdapter.writeClip(second.getPath(), 3_000_000, 720, 1280, 1000);
        // two clips go through the composition exporter; the merge's bootstrap has no tracker factory
        SessionClient session = Sessions.bootstrap(app, new Intent(), null).createSessionClient();
        ProjectCompat.addVideoTrack(session.getProject(), first.getPath(), 0f);
        // The second clip is added with 2f, which matches the first clip's 2 000 000 µs length.
        ProjectCompat.addVideoTrack(session.getProject(), second.getPath(), 2f);
        Bundle data = new Bundle();
        session.fillSessionData(data);

        Intent end = merge(app, data, new TaopaiParams());
        assertNotNull("the merge ends", end);
        assertEquals(end.getStringExtra("err_msg"), 4, end.getIntExtra("merge_state", -1));
        assertTrue(new File(end.getStringExtra("output_path")).isFile());
    }

    /** Starts the merge service with the session's data and waits for the broadcast that ends the merge. */
    private static Intent merge(Application app, Bundle data, TaopaiParams params) throws InterruptedException {
        AtomicReference<Intent> end = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with state 2 don't end the wait; any other state is kept as the end.
                if (intent.getIntExtra("merge_state", -1) != 2) {
                    end.set(intent);
                }
            }
        }, new IntentFilter("video_merge"));
        Intent start = new Intent(app, VideoMergeService.class).putExtras(data).putExtra("taopai_enter_param", params);
        // Create and then startCommand with flags 0 and start id 1, as the system would start the
        // service.
        Robolectric.buildService(VideoMergeService.class, start).create().startCommand(0, 1);
        // Polls up to 1000 times at 10 ms each, idling the main looper so queued broadcasts are
        // delivered. If no end arrives within about 10 s, null is returned.
        for (int i = 0; i < 1000 && end.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return end.get();
    }
}
