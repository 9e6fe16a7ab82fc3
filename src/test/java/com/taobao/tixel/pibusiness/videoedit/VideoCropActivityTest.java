/*
 * Opens the clip crop screen the way Navigator.openVideoCrop opens it. A plain host activity makes
 * the call, and the recorded start-for-result intent is replayed into a VideoCropActivity. The
 * test then clicks the confirm label. The result must be RESULT_OK and carry the clip under
 * "video_edit_data", starting at zero, keeping its source path, and naming a cover file that
 * exists.
 */
package com.taobao.tixel.pibusiness.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The clip crop screen, opened as the split select opens it for a picture clip, saves a cover on confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoCropActivityTest {

    @Test
    public void confirmSavesTheClipWithACover() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.jpg");
        // A 320 by 240 bitmap written as JPEG gives the clip a real picture file to read.
        Bitmap source = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SubVideoBean clip = new SubVideoBean();
        clip.mSelectPath = photo.getPath();
        clip.mMediaType = 1;
        clip.mDurationMs = 3000;

        // A bare Activity acts as the caller, so the intent it starts can be read back from its
        // shadow.
        Activity select = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openVideoCrop(select, clip, 8);
        // Taking the intent from the caller's recorded start means the crop screen receives
        // exactly the extras openVideoCrop put on it.
        Intent opened = Shadows.shadowOf(select).getNextStartedActivityForResult().intent;
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, opened).setup().get();
        // Drains posted setup work so the confirm button is laid out before the click.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The button is found by the string resource's text, so the lookup follows the resource.
        ViewFinder.findText(crop.getWindow().getDecorView(), crop.getString(AppResources.StringRes2.sure)).performClick();

        ShadowActivity shadow = Shadows.shadowOf(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        SubVideoBean back = (SubVideoBean) shadow.getResultIntent().getSerializableExtra("video_edit_data");
        assertEquals(0, back.mStartTimeMs);
        assertEquals(photo.getPath(), back.mSelectPath);
        // Checks both that a cover path is set and, on the next line, that the file at it exists.
        assertFalse(back.mCoverPath.isEmpty());
        assertTrue(new File(back.mCoverPath).exists());
    }
}
