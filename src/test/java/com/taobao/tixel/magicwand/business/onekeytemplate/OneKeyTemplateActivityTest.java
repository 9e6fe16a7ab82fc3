package com.taobao.tixel.magicwand.business.onekeytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.login4android.Login;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.publish.PublishPlacardDialog;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.export.VideoExportActivity;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.io.File;
import java.util.List;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * One-key film: the picked video's frames are extracted, uploaded and tagged by the server, the templates
 * matching the tags are fetched, and the one-key template screen opens on them; its export offers publishing or
 * saving, and saving opens the export page.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyTemplateActivityTest {
    @After
    public void clearSession() {
        QPSession.removeExtra("template_list");
        Login.logout();
    }

    @Test
    public void pickedVideoIsMatchedToTemplates() throws Exception {
        // the template files are fetched with plain HTTP
        ProgramDriver driver = new ProgramDriver(null, false);
        TestMediaStore.putClip(driver.app(), new File(driver.app().getCacheDir(), "DCIM/harbour.mp4"), 12000L);
        Activity main = driver.startToMainPage();
        main = driver.logIn();

        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/one_click_to_film?scene=home"));
        Activity album = driver.idle(500);
        assertEquals(OneKeyTemplateMediaSelectActivity.class, album.getClass());
        RecyclerView grid = null;
        for (int i = 0; i < 600 && grid == null; i++) {
            Thread.sleep(50);
            driver.idle(50);
            grid = ViewFinder.findGrid(album.getWindow().getDecorView());
        }
        assertNotNull(grid);
        ViewFinder.clickFirstItem(grid);
        driver.idle(100);
        View next = ViewFinder.findShownText(album.getWindow().getDecorView(), album.getString(R.string.select_finish));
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

        // its export goes as the editors' export goes: the publish notice, then the publish or save choices;
        // saving opens the export page on the template's project
        Thread.sleep(600);
        ViewFinder.tap(front, front.getString(R.string.export));
        driver.idle(500);
        // the notice's own button: the main page's what's-new dialog, which may come up meanwhile, says the same
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PublishPlacardDialog && d.isShowing()) {
                d.findViewById(R.id.tv_got).performClick();
            }
        }
        driver.idle(500);
        Thread.sleep(600);
        ViewFinder.tapInDialog(front.getString(R.string.publish_sheet_local));
        Activity export = front;
        for (int i = 0; i < 100 && !(export instanceof VideoExportActivity); i++) {
            Thread.sleep(50);
            export = driver.idle(50);
        }
        assertEquals(VideoExportActivity.class, export.getClass());
        assertTrue(export.getIntent().getIntExtra("marvel_box_id", 0) > 0);
    }
}
