package com.taobao.taopai.lite.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taobao.taopai.business.R;
import com.taobao.taopai.workspace.app.ServiceHostService;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The audio message overlay records a voice message (record, stop after the minimum length), uploads it and
 * returns the uploaded file to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AudioMessageOverlayActivityTest {
    @Test
    public void recordedMessageIsUploadedAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Recording needs the microphone permission to be granted before the overlay starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the app's service host answers the publish manager's bind, as the device binds it
        new ProgramDriver(null, false).serve(ServiceHostService.class);
        // min_record_duration=1 sets the minimum length that the 2 s recording below exceeds.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("taopai://audio_message?biz_scene=audio_msg&biz_code=taopai_audio&min_record_duration=1"))
                .setClass(app, AudioMessageOverlayActivity.class);
        AudioMessageOverlayActivity activity = Robolectric.buildActivity(AudioMessageOverlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_toggle_record).performClick();
        // The first click starts recording; idling the looper for 2 s advances its clock past the
        // minimum length before the second click stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.iv_toggle_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_upload).performClick();
        // Polls up to 3000 times at 10 ms, about 30 s of real time, idling the looper each pass
        // until the overlay finishes.
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("the overlay closes once the message is uploaded", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String fileId = shadowOf(activity).getResultIntent().getStringExtra("fileId");
        // The fileId is the assertion message, so an empty id is shown when the check fails.
        assertTrue(fileId, fileId != null && !fileId.isEmpty());
    }
}
