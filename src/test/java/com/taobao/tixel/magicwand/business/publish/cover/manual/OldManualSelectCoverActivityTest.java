package com.taobao.tixel.magicwand.business.publish.cover.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.select.imagepublish.SelectImagePublishActivityTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older manual cover picker: the picture tapped in the album comes back as the cover. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OldManualSelectCoverActivityTest {
    @Test
    public void tappedPictureComesBackAsTheCover() throws Exception {
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(publish.getCacheDir(), "DCIM/cover.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SelectImagePublishActivityTest.MediaStoreProvider.path = photo.getPath();
        Robolectric.setupContentProvider(SelectImagePublishActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES");

        Intent open = new Intent(publish, ManualSelectCoverActivity.class);
        ManualSelectCoverActivity picker = Robolectric.buildActivity(ManualSelectCoverActivity.class, open).setup().get();

        RecyclerView grid = null;
        for (int i = 0; i < 200 && grid == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            grid = findGrid(picker.getWindow().getDecorView());
        }
        assertNotNull("the device's pictures are listed", grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(0).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String picked = shadowOf(picker).getResultIntent().getStringExtra("selected_img_path");
        assertNotNull(picked);
        assertTrue(picked, new File(picked).exists());
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0 && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
