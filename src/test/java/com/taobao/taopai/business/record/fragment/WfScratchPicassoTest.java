package com.taobao.taopai.business.record.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.bizrouter.TPControllerInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WfScratchPicassoTest {
    @Test
    public void recordedClipGoesBack() throws Exception {
        TPControllerInstance.relase();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/tpdefault.html?scene=picasso&media_type=video|photo&theme_style=theme_gf&record_music_entry_off=1&preset_record_aspect=1&biz_scene=picasso_cut&sub_capture_duration=3000"));
        intent.setClass(host, SocialRecordVideoActivity_Module.class);
        SocialRecordVideoActivity_Module record = Robolectric.buildActivity(SocialRecordVideoActivity_Module.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment camera = record.getSupportFragmentManager().getFragments().get(0);
        ReflectionHelpers.callInstanceMethod(SocialRecordVideoFragment.class, camera, "openEditActivity",
                ReflectionHelpers.ClassParameter.from(String.class, "/tmp/clip.mp4"),
                ReflectionHelpers.ClassParameter.from(long.class, 3000L));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WFSCRATCH finishing=" + record.isFinishing() + " result=" + shadowOf(record).getResultCode()
                + " next=" + shadowOf(record).getNextStartedActivity()
                + " destroyed=" + TPControllerInstance.isDestroyed());
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        assertEquals("/tmp/clip.mp4", shadowOf(record).getResultIntent().getStringExtra("record_output_path"));
        TPControllerInstance.relase();
    }
}
