package com.taobao.tixel.magicwand.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The older main screen with its bottom tabs, opened with the intent that NavigateHelper.toMainActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsItsTabsAndFollowsTheTabIndexOfTheIntent() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // the intent NavigateHelper.toMainActivity sends
        Activity main = driver.start(new Intent(driver.app(), MainActivity.class));
        assertTrue(main instanceof MainActivity);
        List<String> texts = ProgramDriver.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Home", "Hot", "Shoot & cut", "Templates", "Me")));
        assertEquals(0, ViewFinder.findView(main.getWindow().getDecorView(), ViewPager.class).getCurrentItem());

        // a later intent is routed through onNewIntent and, 500 ms on, moves the pager
        main.getClass().getMethod("onNewIntent", Intent.class)
                .invoke(main, new Intent(main, MainActivity.class).putExtra("tab_index", 3));
        driver.idle(600);
        assertEquals(3, ViewFinder.findView(main.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
    }
}
