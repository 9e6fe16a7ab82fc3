/*
 * Checks ImageCropActivity as Navigator opens it for result with a list of 400 x 300 JPEGs. Each
 * test waits on a real clock until the crop views hold their bitmaps and then confirms through the
 * presenter. The first test picks ratio 3 for a single picture and expects a new square file that
 * keeps the source as its origin. The second test expects an unset picture to come back unchanged
 * and a picture saved with ratio 3 to come back square.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The crop screen, opened as the quick editor's image plugin opens it, crops a picture to 1:1 on confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImageCropActivityTest {
    @Test
    public void confirmCropsTheImageToTheChosenRatio() throws Exception {
        File photo = writePhoto("photo.jpg");
        ArrayList<PublishImageBean> list = new ArrayList<>();
        list.add(picture(photo));

        // Built from the intent that Navigator started for result.
        ImageCropActivity crop = openCrop(list);
        ImageCropPresenter presenter = (ImageCropPresenter) crop.getPresenter();
        // the picture loads on an io thread; wait until the crop view holds it
        PissarroCropView cropView = (PissarroCropView) ((ViewGroup) presenter.getView()).getChildAt(0);
        // Up to 600 rounds of 50 ms, about 30 s, until the bitmap is set. Confirming before that
        // would have no image to crop.
        for (int i = 0; i < 600 && cropView.getCropImageView().getImageBitmap() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ((ImageCropView) presenter.getView()).setSelectedRatio(3);
        // The assertions that follow expect the chosen ratio 3 to give a square image.
        presenter.onSureButtonClick();

        ShadowActivity shadow = Shadows.shadowOf(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result list comes back as a Serializable extra, so it is cast back to a list of
        // beans.
        @SuppressWarnings("unchecked")
        List<PublishImageBean> back = (List<PublishImageBean>) shadow.getResultIntent().getSerializableExtra("images");
        PublishImageBean cropped = back.get(0);
        // The cropped image is written to a new file; the source file is not overwritten.
        assertNotEquals(photo.getPath(), cropped.getPath());
        assertTrue(new File(cropped.getPath()).exists());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The origin path still points at the uncropped source.
        assertEquals(photo.getPath(), cropped.getOriginPath());
    }

    @Test
    public void aSecondPictureKeepsItsSavedRatioOnConfirm() throws Exception {
        File photo = writePhoto("photo2.jpg");
        ArrayList<PublishImageBean> list = new ArrayList<>();
        list.add(picture(photo));
        // the second picture was cropped to 1:1 on an earlier visit
        PublishImageBean cropBefore = picture(photo);
        // The saved ratio on the bean alone must carry into the crop on confirm, with no view
        // call.
        cropBefore.setSelectRatio(3);
        list.add(cropBefore);

        ImageCropActivity crop = openCrop(list);
        ImageCropPresenter presenter = (ImageCropPresenter) crop.getPresenter();
        // crop views are added at index 0, so the second picture's view is child 0
        PissarroCropView second = (PissarroCropView) ((ViewGroup) presenter.getView()).getChildAt(0);
        PissarroCropView first = (PissarroCropView) ((ViewGroup) presenter.getView()).getChildAt(1);
        // Both bitmaps must be loaded before confirming, each polled on the same 30 s budget.
        for (int i = 0; i < 600 && (first.getCropImageView().getImageBitmap() == null
                || second.getCropImageView().getImageBitmap() == null); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.onSureButtonClick();

        @SuppressWarnings("unchecked")
        List<PublishImageBean> back = (List<PublishImageBean>) Shadows.shadowOf(crop).getResultIntent().getSerializableExtra("images");
        // The first picture has no ratio set and comes back with its own path.
        assertEquals(photo.getPath(), back.get(0).getPath());
        PublishImageBean cropped = back.get(1);
        assertNotEquals(photo.getPath(), cropped.getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    /** A 400 x 300 JPEG in the cache folder. */
    private static File writePhoto(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 400 x 300 matches the sizes that picture writes into the bean.
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** The bean as ImageEditorPlugin builds it: current and origin both the source image. */
    private static PublishImageBean picture(File photo) {
        PublishImageBean bean = new PublishImageBean();
        // Current and origin paths start out the same, so the crop test can tell a new path from
        // the origin.
        bean.setPath(photo.getPath());
        bean.setOriginPath(photo.getPath());
        bean.setWidth(400);
        bean.setHeight(300);
        bean.setOriginWidth(400);
        bean.setOriginHeight(300);
        return bean;
    }

    /** The crop screen, opened as the quick editor's image plugin opens it. */
    private static ImageCropActivity openCrop(ArrayList<PublishImageBean> list) {
        // A bare activity plays the editor so that its shadow records the for-result start.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openImageCrop(editor, list, false, 16);
        // Reads the intent of the for-result start that openImageCrop made.
        Intent opened = Shadows.shadowOf(editor).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImageCropActivity.class, opened).setup().get();
    }
}
