/*
 * Follows ShareMainNewActivity's cut entry into TPEditVideoActivity and on to
 * SocialVideoPreviewActivityRefactor. Each hop goes through resolved, which takes the next started
 * intent and checks that the manifest resolves it to the expected activity. It then sets that
 * component so Robolectric can build the page from the intent. The test checks that the editor got
 * the clip from the session and opens on the cut tab. It also checks that next carries
 * FLAG_ACTIVITY_CLEAR_TOP and the same bizScene.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The old edit page, opened from the publish page's "cut" entry by its page url: it shows the
 * edit tabs on the entry's tab, and "next" goes on to the video preview page with the project.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TPEditVideoActivityTest {

    @Before
    public void setUp() {
        TPControllerInstance.relase();
    }

    @After
    public void tearDown() {
        TPControllerInstance.relase();
    }

    /** The intent the page sent, aimed at the activity the manifest resolves it to (checked). */
    private static Intent resolved(Activity from, Class<? extends Activity> expected) {
        // Pages here are opened by page url, so the intent's component is set from resolveActivity
        // before the intent is returned.
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertNotNull(sent);
        ComponentName target = sent.resolveActivity(from.getPackageManager());
        // A null target makes the assert compare the expected name with null, so an unresolved
        // intent fails here instead of with a NullPointerException.
        assertEquals(expected.getName(), target == null ? null : target.getClassName());
        sent.setComponent(target);
        return sent;
    }

    @Test
    public void publishCutEntryOpensTheEditorAndNextGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted on the application, so every activity built after this sees
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        // the publish page of a recorded clip; its "cut" entry opens the editor by its page url
        Intent start = new Intent(app, ShareMainNewActivity.class);
        File video = ClipSessions.withClip(app, start, "edit-clip.mp4");
        TaopaiParams params = new TaopaiParams();
        // bizScene "tpedit" is set here and checked again on the preview intent, showing that the
        // params travel through the editor.
        params.bizScene = "tpedit";
        start.putExtra("taopai_enter_param", params);
        ShareMainNewActivity share = Robolectric.buildActivity(ShareMainNewActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        share.findViewById(R.id.share_to_edit_cut).performClick();

        TPEditVideoActivity edit = Robolectric.buildActivity(TPEditVideoActivity.class,
                resolved(share, TPEditVideoActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        // The editor's first video track must be the file written by withClip, so the project
        // reached the editor through the session.
        assertEquals(video.getPath(), ProjectCompat.getVideoTrackByIndex(edit.getProject(), 0).getPath());
        TabLayout tabs = edit.findViewById(R.id.tab_layout);
        assertTrue(tabs.getTabCount() > 1);
        // The selected tab must carry the cut string, matching the entry that was used.
        assertEquals(edit.getString(R.string.tp_edit_cut), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        edit.findViewById(R.id.img_goto_next).performClick();
        Intent back = resolved(edit, SocialVideoPreviewActivityRefactor.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("tpedit", ((TaopaiParams) back.getSerializableExtra("taopai_enter_param")).bizScene);
    }
}
