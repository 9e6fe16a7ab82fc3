/*
 * Checks the album's image preview round trip. Navigator opens the preview for result, and the
 * test builds it from that intent and calls the presenter's onImport directly. It then expects the
 * preview to finish with RESULT_OK, the select flag set and the same image path in the returned
 * bean.
 */
package com.taobao.tixel.pibusiness.preview.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The album's image preview, opened as the album opens it, hands the picked image back on import. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImagePreviewActivityTest {
    @Test
    public void importHandsThePreviewedImageBack() {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        LocalImageBean image = new LocalImageBean();
        image.mediaPath = "/sdcard/DCIM/photo_1.jpg";
        // The preview is started for result, so its intent is taken from the for-result record.
        Navigator.openImagePreview(album, image, true, 3);
        Intent opened = Shadows.shadowOf(album).getNextStartedActivityForResult().intent;

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, opened).setup().get();
        ((ImagePreviewPresenter) preview.getPresenter()).onImport();

        ShadowActivity shadow = Shadows.shadowOf(preview);
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The default is false, so the check fails when the flag is missing.
        assertTrue(result.getBooleanExtra("is_select_media", false));
        // The returned bean must carry the path that was previewed.
        LocalImageBean back = result.getParcelableExtra("media_info");
        assertEquals("/sdcard/DCIM/photo_1.jpg", back.mediaPath);
    }
}
