/*
 * Builds UGCPhotoPreviewActivity directly from intents shaped like the picker's, with every extra
 * passed as a string. One test checks the duration label and the image address, and that confirm
 * finishes the activity. The other passes only the image address and expects the activity to
 * finish during setup and toast the missing-parameters string.
 */
package com.taobao.android.ugcvision.template.modules.photopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The media picker opens a picked photo full screen with the clip's duration; confirming closes the
 * preview, and a preview opened without the picture's details closes at once with a message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UGCPhotoPreviewActivityTest {

    @Test
    public void pickedPhotoIsShownWithItsClipDurationAndConfirmCloses() {
        // As MediaPickPage opens it for a picked image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCPhotoPreviewActivity.class)
                .putExtra("imageUrl", "/sdcard/DCIM/a.jpg").putExtra("clipDuration", "3")
                .putExtra("index", "1").putExtra("tid", "t100");
        // setup runs create, start and resume, so the views are filled before they are read.
        UGCPhotoPreviewActivity activity = Robolectric.buildActivity(UGCPhotoPreviewActivity.class, intent).setup().get();

        TextView duration = activity.findViewById(AppResources.IdResources.tv_clip_duration);
        // The clipDuration extra "3" is shown with an "s" suffix.
        assertEquals("3s", duration.getText().toString());
        assertEquals("/sdcard/DCIM/a.jpg", ((TUrlImageView) activity.findViewById(AppResources.IdResources.iv_display)).getImageUrl());
        // Still open before the tap, so the finishing checked below comes from confirm alone.
        assertFalse(activity.isFinishing());

        activity.findViewById(AppResources.IdResources.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewWithoutThePicturesDetailsCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCPhotoPreviewActivity.class)
                .putExtra("imageUrl", "/sdcard/DCIM/a.jpg");
        UGCPhotoPreviewActivity activity = Robolectric.buildActivity(UGCPhotoPreviewActivity.class, intent).setup().get();
        // clipDuration, index and tid are absent here; the activity is already finishing once
        // setup returns.
        assertTrue(activity.isFinishing());
        // The latest toast is compared with the resource string, not with literal text.
        assertEquals(activity.getString(com.taobao.android.ugcvision.template.R.string.str_mediapick_missing_params),
                ShadowToast.getTextOfLatestToast());
    }
}
