package com.taobao.tixel.magicwand.business.onekeytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.marvel.toolbox.ShadowMarvelToolBox;
import com.taobao.login4android.Login;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import mtopsdk.mtop.local.server.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * One-key film: the picked video's frames are extracted, uploaded and tagged by the server, the templates
 * matching the tags are fetched, and the one-key template screen opens on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMarvelToolBox.class)
public class OneKeyTemplateActivityTest {
    @After
    public void clearSession() {
        QPSession.removeExtra("template_list");
        Login.logout();
    }

    @Test
    public void pickedVideoIsMatchedToTemplates() throws Exception {
        // the template files are fetched with plain HTTP
        LoopbackServer.start(0);
        ProgramDriver driver = new ProgramDriver(null, false);
        File clip = new File(driver.app().getCacheDir(), "DCIM/harbour.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        OneKeyTemplateMediaSelectActivityTest.Album.path = clip.getPath();
        Robolectric.setupContentProvider(OneKeyTemplateMediaSelectActivityTest.Album.class, MediaStore.AUTHORITY);
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES");
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        Activity main = driver.idle(6000);
        Login.login(true, null);
        main = driver.idle(500);

        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/one_click_to_film?scene=home"));
        Activity album = driver.idle(500);
        assertEquals(OneKeyTemplateMediaSelectActivity.class, album.getClass());
        RecyclerView grid = null;
        for (int i = 0; i < 600 && grid == null; i++) {
            Thread.sleep(50);
            driver.idle(50);
            grid = findGrid(album.getWindow().getDecorView());
        }
        assertNotNull(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(0).performClick();
        driver.idle(100);
        View next = findText(album.getWindow().getDecorView(), album.getString(R.string.select_finish));
        assertNotNull(next);
        next.performClick();

        Activity front = album;
        for (int i = 0; i < 600 && !(front instanceof OneKeyTemplateActivity); i++) {
            Thread.sleep(50);
            front = driver.idle(50);
        }
        assertEquals(OneKeyTemplateActivity.class, front.getClass());
        assertFalse(front.isFinishing());
        @SuppressWarnings("unchecked")
        List<MaterialDetail> templates = (List<MaterialDetail>) QPSession.getExtra("template_list");
        assertFalse(templates.isEmpty());
        assertEquals(1, ((List<?>) front.getIntent().getSerializableExtra("media_list")).size());
        // the first template's files come in (the server's template zip), and its loading note goes
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 600 && loading.isShowing(); i++) {
            Thread.sleep(50);
            driver.idle(50);
        }
        assertFalse(loading.isShowing());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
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
