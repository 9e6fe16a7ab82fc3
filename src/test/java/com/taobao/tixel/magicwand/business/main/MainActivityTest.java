package com.taobao.tixel.magicwand.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The older main screen with its bottom tabs, opened with the intent that NavigateHelper.toMainActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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

    @Test
    public void showsItsTabsAndFollowsTheTabIndexOfTheIntent() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // the intent NavigateHelper.toMainActivity sends
        Activity main = driver.start(new Intent(driver.app(), MainActivity.class));
        assertTrue(main instanceof MainActivity);
        List<String> texts = ProgramDriver.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Home", "Hot", "Shoot & cut", "Templates", "Me")));
        assertEquals(0, findPager(main.getWindow().getDecorView()).getCurrentItem());

        // a later intent is routed through onNewIntent and, 500 ms on, moves the pager
        main.getClass().getMethod("onNewIntent", Intent.class)
                .invoke(main, new Intent(main, MainActivity.class).putExtra("tab_index", 3));
        driver.idle(600);
        assertEquals(3, findPager(main.getWindow().getDecorView()).getCurrentItem());
    }
}
