package com.taobao.tixel.pibusiness.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home screen loads the home page description (home_output) from the CDN and renders it; a tap on a
 * template's card opens that template's detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QPMainActivityTest {
    @Test
    public void homeScreenRendersTheHomePageAndACardOpensItsTemplate() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity activity = driver.start(new Intent(driver.app(), QPMainActivity.class));

        // the page loads on a background thread
        ProgramDriver.idleWhile(600, () -> !ProgramDriver.texts(activity).contains("Hot templates"));
        assertTrue(ProgramDriver.texts(activity).toString(), ProgramDriver.texts(activity).contains("Hot templates"));
        assertTrue("one card per template", ProgramDriver.texts(activity).contains("Sunny Hot 1"));

        ViewFinder.tap(activity, "Ocean Hot 2");
        Activity detail = driver.idle(500);
        ProgramDriver.idleWhile(300, () -> !ProgramDriver.texts(detail).contains("Ocean Hot 2"));
        assertEquals(TemplateDetailActivity.class, detail.getClass());
        assertTrue(ProgramDriver.texts(detail).toString(), ProgramDriver.texts(detail).contains("Ocean Hot 2"));
    }
}
