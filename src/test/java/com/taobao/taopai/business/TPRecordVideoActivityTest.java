package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.videopicker.VideoPickerActivity;
import com.taobao.taopai.business.util.PageUrlConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The old record page, opened from the video picker's camera button by its page url: it comes up
 * with the camera preview and its controls, and its settings button opens the settings.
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

    private static Intent resolved(Intent sent, Activity from, Class<? extends Activity> expected) {
        assertNotNull(sent);
        ComponentName target = sent.resolveActivity(from.getPackageManager());
        assertEquals(expected.getName(), target == null ? null : target.getClassName());
        sent.setComponent(target);
        return sent;
    }

    @Test
    public void pickerCameraOpensTheRecordPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaopaiParams params = new TaopaiParams();
        params.bizScene = "tprecord";
        Bundle b = new Bundle();
        b.putSerializable("taopai_enter_param", params);
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.PICK_VIDEO_PAGE_URL, b, "videoPicker");
        Intent toPicker = resolved(shadowOf(host).getNextStartedActivity(), host, VideoPickerActivity.class);
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class, toPicker).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        picker.findViewById(R.id.img_picker_camera).performClick();
        Intent toRecord = resolved(shadowOf(picker).getNextStartedActivity(), picker, TPRecordVideoActivity.class);
        TPRecordVideoActivity record = Robolectric.buildActivity(TPRecordVideoActivity.class, toRecord).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(record.isFinishing());
        assertEquals("tprecord", record.mTaopaiParams.bizScene);
        assertEquals(View.VISIBLE, record.findViewById(R.id.hud).getVisibility());

        record.findViewById(R.id.taopai_record_video_setting_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, record.findViewById(R.id.taopai_record_video_setting_container).getVisibility());
    }
}
