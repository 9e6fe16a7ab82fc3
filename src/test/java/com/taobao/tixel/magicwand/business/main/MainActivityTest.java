package com.taobao.tixel.magicwand.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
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

    /** Opened signed in, this screen asks at start for the device permissions that shooting, the album and places need, in one prompt. */
    @Test
    public void openedSignedInItAsksTheDevicePermissions() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        driver.logIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        List<String> asked = Arrays.asList(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        assertTrue(asked.toString(), asked.containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.ACCESS_FINE_LOCATION)));
    }
}
