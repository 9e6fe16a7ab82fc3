package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.entry.EntranceActivity;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A template collection, opened by the app's own link while the app is open: the entrance loads the collections and opens the first. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCollectionDetailActivityTest {

    @Test
    public void theCollectionLinkOpensTheCollectionWithItsTemplates() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // the app is open on its main page when the link comes in
        driver.start(new Intent(driver.app(), MainPageActivity.class));
        driver.start(new Intent(driver.app(), EntranceActivity.class)
                .setData(Uri.parse("qinpai://m.app.example/template_collection")));
        // the collections and then the templates come from the (in-process) server on its threads
        Activity page = driver.idle(500);
        for (int i = 0; i < 300 && !(page instanceof TemplateCollectionDetailActivity); i++) {
            Thread.sleep(100);
            page = driver.idle(100);
        }

        assertTrue(String.valueOf(page), page instanceof TemplateCollectionDetailActivity);
        TemplateCollectionDetailBean bean =
                (TemplateCollectionDetailBean) page.getIntent().getSerializableExtra("template_collections");
        assertFalse(bean.getIdList().isEmpty());
        assertTrue(ProgramDriver.texts(page).contains(bean.getTitle()));
        // the templates are loaded by their ids, one list item each, between a header and the footer
        RecyclerView list = ViewFinder.findView(page.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < 300 && (list == null || list.getAdapter().getItemCount() <= 1); i++) {
            Thread.sleep(100);
            driver.idle(100);
            list = ViewFinder.findView(page.getWindow().getDecorView(), RecyclerView.class);
        }
        assertEquals(bean.getIdList().size() + 2, list.getAdapter().getItemCount());
    }
}
