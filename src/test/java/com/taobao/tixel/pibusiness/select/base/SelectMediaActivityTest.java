package com.taobao.tixel.pibusiness.select.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.select.imagepublish.SelectImagePublishActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The editor's add button opens the album; the picked picture comes back to the editor on next. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SelectMediaActivityTest {
    @Test
    public void pickedMediaGoesBackToTheEditor() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(editor.getCacheDir(), "DCIM/park.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SelectImagePublishActivityTest.MediaStoreProvider.path = photo.getPath();
        Robolectric.setupContentProvider(SelectImagePublishActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES");

        // the config that the editor's add button passes
        Navigator.INSTANCE.openMediaSelect(editor, new SelectConfig().setSupportMultiChoose(true)
                .setShowCamera(false).setShowAlbumTitle(true), 2);
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, open.requestCode);
        SelectMediaActivity album = Robolectric.buildActivity(SelectMediaActivity.class, open.intent).setup().get();

        // the pictures tab
        shadowOf(Looper.getMainLooper()).idle();
        View tab = findText(album.getWindow().getDecorView(), "Album picture");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        RecyclerView grid = null;
        for (int i = 0; i < 3000 && grid == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            grid = findGrid(album.getWindow().getDecorView());
        }
        assertNotNull("the device's media are listed", grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MediaSelectorBase) album.getPresenter()).onNextClick();

        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<String> paths = (ArrayList<String>) shadowOf(album).getResultIntent().getSerializableExtra("paths");
        assertEquals(1, paths.size());
        assertEquals(photo.getPath(), paths.get(0));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
