/*
 * Starts the main page, then the entrance activity with the template collection link. It polls
 * until the collection's list holds a CutClassifyItemView, then clicks that item. The slides page
 * must open with a positive "shared_id", with a pager that has one page per template and sits on
 * the picked one, and with a clips-and-length line.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.entry.EntranceActivity;
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyItemView;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A template picked in a template collection opens the template slides at that template. */
@RunWith(RobolectricTestRunner.class)
public class TemplateSlideActivityTest {

    @Test
    public void pickedTemplateOpensTheSlidesAtIt() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.start(new Intent(driver.app(), MainPageActivity.class));
        driver.start(new Intent(driver.app(), EntranceActivity.class)
                .setData(Uri.parse("qinpai://m.app.example/template_collection")));
        Activity collection = driver.idle(500);
        RecyclerView list = null;
        // Polls up to 300 rounds of a 100 ms sleep plus a 100 ms idle, re-finding the list each
        // round, until it shows a template item.
        for (int i = 0; i < 300 && (list == null || ViewFinder.findView(list, CutClassifyItemView.class) == null); i++) {
            Thread.sleep(100);
            collection = driver.idle(100);
            list = ViewFinder.findView(collection.getWindow().getDecorView(), RecyclerView.class);
        }
        View item = ViewFinder.findView(list, CutClassifyItemView.class);
        assertNotNull(item);
        // Templates are counted as all adapter items but two, and the pick as the item's position
        // less one. For example, 7 items with the item at position 1 gives 5 templates, with page
        // 0 picked.
        int templates = list.getAdapter().getItemCount() - 2;
        int picked = list.getChildAdapterPosition(item) - 1;

        item.performClick();
        Activity front = driver.idle(500);

        assertEquals(TemplateSlideActivity.class, front.getClass());
        // The slides page needs a positive "shared_id"; -1 is the default when the extra is
        // missing.
        assertTrue(front.getIntent().getIntExtra("shared_id", -1) > 0);
        ViewPager2 pager = ViewFinder.findView(front.getWindow().getDecorView(), ViewPager2.class);
        assertEquals(templates, pager.getAdapter().getItemCount());
        assertEquals(picked, pager.getCurrentItem());
        // the template's shots and length (its videoConfig) under its name
        ProgramDriver.idleWhile(300, () -> !ProgramDriver.texts(front).toString().contains("Clips "));
        // Matches lines such as "Clips 3  Length 15s": 2 or 3 followed by any non-space
        // characters, then two spaces, "Length", digits and "s".
        assertTrue(ProgramDriver.texts(front).toString(), ProgramDriver.texts(front).stream()
                .anyMatch(t -> t.matches("Clips [23]\\S*  Length \\d+s")));
    }
}
