/*
 * Opens the record page the way a user reaches it. Media permissions are granted, a plain host
 * activity routes to the video picker through the workflow controller, the picker's camera button
 * is tapped, and whatever activity that intent resolves to is brought up. One test checks the
 * page's params and its settings panel. The other records takes of 2000, 1500 and 20 ms of
 * main-looper time, and checks that only the two long takes remain and that the clip manager's
 * total is their sum. The controller instance is released before and after each test, so no test
 * starts from another's navigation.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.videopicker.VideoPickerActivity;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The old record page, opened from the video picker's camera button by its page url: it comes up
 * with the camera preview and its controls, and its settings button opens the settings; a take too
 * short to keep is dropped without changing the kept takes' lengths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TPRecordVideoActivityTest {

    @Before
    public void setUp() {
        TPControllerInstance.relase();
    }

    @After
    public void tearDown() {
        TPControllerInstance.relase();
    }

    /**
     * Resolves a started intent through the package manager as Android would. It asserts that the
     * intent lands on the expected class; a null target is compared as null and fails with both
     * names shown. It then pins the component, so that Robolectric builds exactly that activity.
     */
    private static Intent resolved(Intent sent, Activity from, Class<? extends Activity> expected) {
        assertNotNull(sent);
        ComponentName target = sent.resolveActivity(from.getPackageManager());
        assertEquals(expected.getName(), target == null ? null : target.getClassName());
        sent.setComponent(target);
        return sent;
    }

    /** Opens the record page from the video picker's camera button. */
    private static TPRecordVideoActivity openFromPickerCamera() {
        // Camera, audio and both the older storage and the newer media read permissions are
        // granted up front, so neither the picker nor the record page stops at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaopaiParams params = new TaopaiParams();
        // "tprecord" is the marker checked later on the record page's params, which shows that the
        // bundle travelled from the picker on to the record page.
        params.bizScene = "tprecord";
        Bundle b = new Bundle();
        b.putSerializable("taopai_enter_param", params);
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.PICK_VIDEO_PAGE_URL, b, "videoPicker");
        Intent toPicker = resolved(shadowOf(host).getNextStartedActivity(), host, VideoPickerActivity.class);
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class, toPicker).setup().get();
        // Lets the picker's posted set-up run before its camera button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        picker.findViewById(R.id.img_picker_camera).performClick();
        Intent toRecord = resolved(shadowOf(picker).getNextStartedActivity(), picker, TPRecordVideoActivity.class);
        TPRecordVideoActivity record = Robolectric.buildActivity(TPRecordVideoActivity.class, toRecord).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return record;
    }

    /**
     * Sends a down and an up at the same instant at (1, 1) inside the button, a tap with no hold;
     * the loop below pairs two taps to start and then stop one take.
     */
    private static void tapRecord(TPRecordVideoActivity record) {
        View button = record.findViewById(R.id.btn_record);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void pickerCameraOpensTheRecordPage() {
        TPRecordVideoActivity record = openFromPickerCamera();
        assertFalse(record.isFinishing());
        assertEquals("tprecord", record.mTaopaiParams.bizScene);
        assertEquals(View.VISIBLE, record.findViewById(R.id.hud).getVisibility());

        record.findViewById(R.id.taopai_record_video_setting_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, record.findViewById(R.id.taopai_record_video_setting_container).getVisibility());
    }

    @Test
    public void aDroppedShortTakeLeavesTheKeptTakesTheirLengths() throws InterruptedException {
        TPRecordVideoActivity record = openFromPickerCamera();
        // Worked case: the 2000 and 1500 ms takes are kept, and the 20 ms take is under the 0.1 s
        // floor, so it is dropped with the toast checked below.
        for (long millis : new long[] {2000, 1500, 20}) {
            tapRecord(record);
            // Advances only the main looper's clock by the take's length, which is what gives each
            // take its recorded time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            tapRecord(record);
            // Waits while the recorder is busy, so the next take does not start before the
            // previous one has been saved or dropped.
            ProgramDriver.idleWhile(200, record.modelRecorder::isRecorderBusy);
        }
        assertEquals("Clips shorter than 0.1 s are not kept", ShadowToast.getTextOfLatestToast());
        assertEquals(2, record.mClipManager.getClipCount());
        long first = record.mClipManager.getClip(0).videoTimes, second = record.mClipManager.getClip(1).videoTimes;
        // Each kept take must be at least the time idled for it, and the second must stay under
        // 2000, so neither take has absorbed time from another.
        assertTrue("takes of " + first + " and " + second + " ms", first >= 2000 && second >= 1500 && second < 2000);
        // The total equals the two kept lengths, so the dropped 20 ms take added nothing to the
        // duration.
        assertEquals(first + second, record.mClipManager.getDuration());
    }
}
