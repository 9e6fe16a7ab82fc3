/*
 * Opens TPMergeVideoActivity through TPControllerInstance.nextTo with MERGE_VIDEO_PAGE_URL and
 * session data from a host Activity, then builds the page from the captured intent. One test
 * exports a single-track session whose clip is a fixed byte array and expects the kept file to
 * hold the same bytes. The other test composes two ProgramDriver clips with returnPage PUBLISH and
 * reads the result's "videoURL" with MediaMetadataRetriever. Both tests wait by idling the main
 * looper while the export runs in the background.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * The merge page, opened by its page url from the preview with the session, exports the session's video and
 * keeps the merged file as the flow's video.
 */
@RunWith(RobolectricTestRunner.class)
public class TPMergeVideoActivityTest {
    @After
    public void tearDown() {
        TPControllerInstance.relase();
    }

    @Test
    public void mergePageExportsTheSessionVideo() throws Exception {
        TPControllerInstance.relase();
        Application app = RuntimeEnvironment.getApplication();
        // nextTo starts the merge page from this activity, and its shadow then holds the started
        // intent.
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // The exported file is compared with these exact bytes at the end of the test.
        byte[] media = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
        Files.write(clip.toPath(), media);
        SessionClient session = Sessions.bootstrap(app, new Intent(), null).createSessionClient();
        ProjectCompat.addVideoTrack(session.getProject(), clip.getPath(), 0f);
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        TaopaiParams params = new TaopaiParams();
        params.bizScene = "merge";
        bundle.putSerializable("taopai_enter_param", params);
        // The params travel in the same bundle as the session data, under "taopai_enter_param".
        TPControllerInstance.getInstance(preview).nextTo(PageUrlConstants.MERGE_VIDEO_PAGE_URL, bundle);
        ShadowActivity.IntentForResult sent = shadowOf(preview).getNextStartedActivityForResult();
        // The intent names the page by url, so its component is set from the manifest's resolution
        // before the page is built.
        ComponentName target = sent.intent.resolveActivity(preview.getPackageManager());
        sent.intent.setComponent(target);
        TPMergeVideoActivity page = Robolectric.buildActivity(TPMergeVideoActivity.class, sent.intent).setup().get();
        // the export runs in the background; the page shows the merged video when it ends
        for (int i = 0; i < 1000 && page.findViewById(R.id.tp_merge_tips).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, page.findViewById(R.id.tp_merge_tips).getVisibility());
        assertNotNull(page.mTaopaiParams.videoPath);
        // With a single clip, the kept file must equal the source byte for byte.
        assertArrayEquals(media, Files.readAllBytes(new File(page.mTaopaiParams.videoPath).toPath()));
    }

    @Test
    public void twoClipsAreComposedIntoTheFlowsVideo() throws Exception {
        TPControllerInstance.relase();
        Application app = RuntimeEnvironment.getApplication();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        SessionClient session = Sessions.bootstrap(app, new Intent(), null).createSessionClient();
        ProjectCompat.setVideoSize(session.getProject(), 720, 1280);
        for (String name : new String[] {"one.mp4", "two.mp4"}) {
            // Each file from writeClip is added as its own video track of the 720x1280 project.
            ProjectCompat.addVideoTrack(session.getProject(), ProgramDriver.writeClip(new File(app.getCacheDir(), name)).getPath(), 0f);
        }
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        // a flow that hands its video back from the merge page, as the publishing kit starts taopai
        TaopaiParams params = new TaopaiParams();
        // With returnPage PUBLISH, the merge page finishes with the video in its result, which the
        // rest of the test reads.
        params.returnPage = ReturnType.PUBLISH;
        bundle.putSerializable("taopai_enter_param", params);
        TPControllerInstance.getInstance(editor).nextTo(PageUrlConstants.MERGE_VIDEO_PAGE_URL, bundle);
        // The page is built from what editor started for result, with 2001 given as the request
        // code.
        TPMergeVideoActivity page = ProgramDriver.startedForResult(editor, 2001, TPMergeVideoActivity.class);
        ProgramDriver.idleWhile(1000, () -> !page.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        MediaMetadataRetriever merged = new MediaMetadataRetriever();
        merged.setDataSource(shadowOf(page).getResultIntent().getStringExtra("videoURL"));
        // Two 5 s writeClip clips placed one after the other give 10000 ms. The width and height
        // must match the 720x1280 set on the project.
        assertEquals("10000", merged.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        assertEquals("720", merged.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        assertEquals("1280", merged.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }
}
