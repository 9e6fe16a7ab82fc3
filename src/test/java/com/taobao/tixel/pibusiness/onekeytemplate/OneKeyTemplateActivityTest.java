package com.taobao.tixel.pibusiness.onekeytemplate;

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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.select.base.MediaSelectorBase;
import com.taobao.tixel.pibusiness.select.base.SelectConfig;
import com.taobao.tixel.pibusiness.select.base.SelectMediaActivity;
import com.taobao.tixel.pibusiness.select.imagepublish.SelectImagePublishActivityTest;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The album's one-key button matches templates to the picked picture and opens the one-key template page on them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OneKeyTemplateActivityTest {
    @After
    public void clearSession() {
        QPSession.removeExtra("template_list");
    }

    @Test
    public void oneKeyButtonMatchesTemplatesToThePicture() throws Exception {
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

        // the album as the editor's add button opens it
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
        for (int i = 0; i < 200 && grid == null; i++) {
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
        // the album's one-key button
        ((MediaSelectorBase) album.getPresenter()).onEditClick();

        // the match runs on io threads (frame tags, image tags, template list)
        Intent opened = null;
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(album).getNextStartedActivity();
            if (next != null && OneKeyTemplateActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull("the one-key page opens", opened);
        assertTrue(album.isFinishing());
        assertEquals(photo.getPath(), opened.getStringArrayListExtra("paths").get(0));
        List<?> matched = (List<?>) QPSession.getExtra("template_list");
        assertTrue(matched != null && !matched.isEmpty());

        // the page lists the matched templates
        OneKeyTemplateActivity page = Robolectric.buildActivity(OneKeyTemplateActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgramDriver.texts(page).contains("Recommend template"));
        RecyclerView templates = findGrid(page.getWindow().getDecorView(), false);
        assertNotNull(templates);
        assertEquals(matched.size(), templates.getAdapter().getItemCount());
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
        return findGrid(view, true);
    }

    private static RecyclerView findGrid(View view, boolean shownOnly) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0 && (view.isShown() || !shownOnly)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i), shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
