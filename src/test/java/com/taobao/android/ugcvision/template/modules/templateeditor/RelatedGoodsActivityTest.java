/*
 * Launches RelatedGoodsActivity as the workflow controller does: a plain host asks
 * TPControllerInstance for the next page, and the started intent is captured, made explicit and
 * run by ProgramDriver. The test reads the editor's private DataContext by reflection, taps Done
 * and chooses Finish. It then polls the external cache for the covers.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The related-goods editor opens by its page url with the recorded video, which its template lays over the
 * video's length; finishing without goods (after its question) makes the video's two covers, a square one and
 * the full frame.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedGoodsActivityTest {
    /**
     * The controller is a shared instance; releasing it before and after keeps one test's flow
     * from leaking into another.
     */
    @Before
    public void setUp() {
        TPControllerInstance.relase();
    }

    @After
    public void tearDown() {
        TPControllerInstance.relase();
    }

    @Test
    public void finishingWithoutGoodsMakesTheCovers() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // The assertion below treats this clip's whole length as 5000 ms.
        File video = ProgramDriver.writeClip(new File(driver.app().getCacheDir(), "recorded.mp4"));
        Bundle b = new Bundle();
        b.putString("launchUri", PageUrlConstants.RELATED_GOODS + "?tid=t1&scene=relatedGoods");
        b.putString("videoURL", video.getAbsolutePath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TPControllerInstance.getInstance(host).nextTo(PageUrlConstants.RELATED_GOODS, b);
        Intent sent = shadowOf(host).getNextStartedActivity();
        // Resolving the component through the package manager turns the captured intent into one
        // the driver can start directly.
        sent.setComponent(sent.resolveActivity(host.getPackageManager()));
        Activity editor = driver.start(sent);
        driver.idle(500);
        assertEquals(RelatedGoodsActivity.class, editor.getClass());
        // its template lays the video over the video's whole length
        DataContext data = ReflectionHelpers.getField(editor, "dataContext");
        // Clips are filled after the page opens, so wait until the list is non-empty.
        ProgramDriver.idleWhile(300, () -> data.clips.isEmpty());
        assertEquals(1, data.clips.size());
        assertEquals(5000, data.clips.get(0).getDuration());

        TemplateEditorActivityTest.tap(editor, "Done");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is Finish, which goes on without adding goods.
        assertEquals("Finish", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        File covers = new File(editor.getExternalCacheDir(), "ugcvideocover");
        String[] names = null;
        // Up to 100 rounds of 50 ms idling, stopping once at least two files exist; list returns
        // null while the folder is missing.
        for (int i = 0; i < 100 && (names == null || names.length < 2); i++) {
            driver.idle(50);
            names = covers.list();
        }
        assertNotNull(names);
        assertEquals(2, names.length);
        // Directory listing order is not fixed, so the square cover, named with _1_1, may be
        // either entry.
        assertTrue(names[0].endsWith("_1_1.jpg") || names[1].endsWith("_1_1.jpg"));
    }
}
