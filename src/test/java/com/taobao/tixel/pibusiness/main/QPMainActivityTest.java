package com.taobao.tixel.pibusiness.main;

import static org.junit.Assert.assertTrue;

import com.taobao.tixel.magicwand.ProgramDriver;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home screen loads the home page description (home_output) from the CDN and renders it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QPMainActivityTest {
    @Test
    public void homeScreenRendersTheHomePage() throws Exception {
        ProgramDriver.serveOnLoopback();
        QPMainActivity activity = Robolectric.buildActivity(QPMainActivity.class).setup().get();

        // the page loads on a background thread
        ProgramDriver.idleWhile(600, () -> !ProgramDriver.texts(activity).contains("Hot templates"));
        assertTrue(ProgramDriver.texts(activity).toString(), ProgramDriver.texts(activity).contains("Hot templates"));
        assertTrue("one card per template", ProgramDriver.texts(activity).contains("Sunny Hot 1"));
    }
}
