package com.taobao.taopai.business.videomerge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        byte[] media = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
        Files.write(clip.toPath(), media);
        // as SocialVideoPreviewActivityRefactor starts it: the session's data and the flow's params
        SessionClient session = Sessions.bootstrap(app, new Intent(), null).createSessionClient();
        ProjectCompat.addVideoTrack(session.getProject(), clip.getPath(), 0f);
        Bundle data = new Bundle();
        session.fillSessionData(data);
        TaopaiParams params = new TaopaiParams();
        params.bizScene = "async_merge";

        AtomicReference<Intent> end = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("merge_state", -1) != 2) {
                    end.set(intent);
                }
            }
        }, new IntentFilter("video_merge"));
        Intent start = new Intent(app, VideoMergeService.class).putExtras(data).putExtra("taopai_enter_param", params);
        Robolectric.buildService(VideoMergeService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 1000 && end.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("the merge ends", end.get());
        assertEquals(end.get().getStringExtra("err_msg"), 4, end.get().getIntExtra("merge_state", -1));
        assertArrayEquals(media, Files.readAllBytes(new File(end.get().getStringExtra("output_path")).toPath()));
    }
}
