/*
 * Sends a one-clip template from a plain activity through the Navigator to the shoot screen, then
 * taps its shoot button. It checks that the started intent, with request code 5, resolves to
 * SocialRecordVideoActivity_Module and carries scene picasso. It then builds that record page and
 * checks its hub fragment and course video, records the clip and hands the page's result back to
 * the shoot screen. Every step runs on the shared main looper, which is idled after each action so
 * that posted work has run before the next check.
 */
package com.taobao.taopai.business.record.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso.PicassoShootFragment;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.shoot.ShootActivity;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateMetaBean;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The template shoot screen's shoot button opens the taopai camera page that its link names
 * (tpdefault.html, scene picasso), which shows the template's course video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SocialRecordVideoActivityTest {
    @Test
    public void shootButtonOpensTheCameraWithTheCourseVideo() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants the storage, camera, audio and media permissions before any screen opens, so
        // permission checks on the shoot and record pages pass without a prompt.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        TemplateDetailBean template = new TemplateDetailBean();
        template.mTid = 7;
        template.mRatio = 1;
        template.mName = "Weekend trip";
        template.mMetaBean = new TemplateMetaBean();
        template.mSubVideoList = new ArrayList<>();
        SubVideoBean clip = new SubVideoBean();
        clip.mDesc = "clip 0";
        // This 3000 ms length is what the record page later shows as "00:03".
        clip.mDurationMs = 3000;
        clip.mTargetId = "clip_1";
        clip.mEffectVideoUrl = "https://127.0.0.1/course/clip0.mp4";
        template.mSubVideoList.add(clip);
        Navigator.openShootWithTemplate(detail, template);
        // The Navigator's intent is taken from the detail activity's started-activity queue and
        // used to build the real ShootActivity.
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView go = ViewFinder.findText(shoot.getWindow().getDecorView(), shoot.getString(R.string.goto_shoot));
        go.performClick();
        go.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Request code 5 is the one the shoot screen uses for the camera page, so any other starts
        // queued before it are skipped.
        ShadowActivity.IntentForResult open = nextStartedForResult(shoot, 5);
        assertNotNull("the shoot button opens the camera", open);
        assertEquals(5, open.requestCode);
        ComponentName page = open.intent.resolveActivity(shoot.getPackageManager());
        // A null resolution is compared as null rather than dereferenced, so an unresolved link
        // fails the assertion instead of throwing.
        assertEquals(SocialRecordVideoActivity_Module.class.getName(), page == null ? null : page.getClassName());
        assertEquals("picasso", open.intent.getData().getQueryParameter("scene"));

        // Makes the intent explicit with the resolved component so that Robolectric can build the
        // activity from it.
        open.intent.setComponent(page);
        SocialRecordVideoActivity_Module record = Robolectric.buildActivity(SocialRecordVideoActivity_Module.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // scene picasso: the picasso hub, recording one 3 s clip beside the template's course video
        Fragment camera = record.getSupportFragmentManager().getFragments().get(0);
        // The hub sits in the child fragment manager of the page's first fragment, in the
        // taopai_hub_container view.
        Fragment hub = camera.getChildFragmentManager().findFragmentById(R.id.taopai_hub_container);
        assertTrue(String.valueOf(hub), hub instanceof PicassoShootFragment);
        List<String> texts = ProgramDriver.texts(record);
        assertTrue(texts.toString(), texts.contains("00:03"));
        assertTrue(texts.toString(), texts.contains("Record"));
        ViewGroup courseVideo = record.findViewById(R.id.follow_record_video);
        // Exactly one child is expected: the view that plays the template's course video.
        assertEquals(1, courseVideo.getChildCount());

        // recording the clip: the page hands the recorded video back to the shoot screen, which shows it
        for (int i = 0; i < 10; i++) {
            // Advances the real clock and the looper clock together, about one second in ten 100
            // ms steps, before Record is tapped.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        ViewFinder.tap(record, "Record");
        // Polls up to 200 times, sleeping 50 ms of real time and idling 100 ms of looper time per
        // pass, and stops as soon as the page finishes; that leaves ample time for the 3 s clip.
        for (int i = 0; i < 200 && !record.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // The assertion message lists the page's visible texts, so a page that never finishes
        // shows where it stopped.
        assertTrue(ProgramDriver.texts(record).toString(), record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        assertTrue(new java.io.File(result.getStringExtra("record_output_path")).isFile());
        // The two activities are built separately, so the page's result is handed to the shoot
        // screen by hand, with the same request code 5.
        shadowOf(shoot).callOnActivityResult(5, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // Once a clip has been recorded, the shoot screen shows the restart-record text.
        assertTrue(ProgramDriver.texts(shoot).toString(), ProgramDriver.texts(shoot).contains(shoot.getString(R.string.restart_record)));
    }

    /** The next activity started for a result with the given request code (earlier starts are passed over). */
    private static ShadowActivity.IntentForResult nextStartedForResult(Activity from, int requestCode) {
        ShadowActivity.IntentForResult next;
        // Drains the queue until a start with the requested code appears; if none matches, the
        // loop ends on null and the caller's assertNotNull fails.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null && next.requestCode != requestCode) {
        }
        return next;
    }
}
