package com.taobao.tixel.magicwand.business.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The main page, opened on a tab with the intent that Navigator.openMainPageTab sends. */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    @Test
    public void aCreatorEntryOpensItsPageThroughTheAppsLink() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity page = driver.start(new Intent(driver.app(), MainPageActivity.class).putExtra("tab", "creator"));
        driver.idle(1000);

        View entry = findText(page.getWindow().getDecorView(), "Edit");
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();

        // the entry's link goes to the app's entrance, which routes it to the editor's media pick
        Intent link = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals("com.taobao.tixel.magicwand.business.entry.EntranceActivity", link.getComponent().getClassName());
        assertEquals("/video_edit", link.getData().getPath());
    }

    @Test
    public void opensOnTheAskedTabUnderItsFourTabs() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // the intent Navigator.openMainPageTab sends
        driver.start(new Intent(driver.app(), MainPageActivity.class).putExtra("tab", "mine"));
        Activity page = driver.idle(1000);

        assertTrue(page instanceof MainPageActivity);
        List<String> texts = ProgramDriver.texts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Create", "Shop", "Messages", "Mine")));
        // "mine" is the fourth tab
        assertEquals(3, findPager(page.getWindow().getDecorView()).getCurrentItem());
    }
}
