/*
 * Starts from the main page, registers a clip in the test media store, goes through "Publish
 * directly" into the album and taps the clip. With the publishing right the publish page uploads
 * and publishes it, checked by querying the local mtop server and by the Mine tab; without it a
 * web page with a creator-settle address opens; signed out, the sign-in page opens. Work after the
 * tap runs in the background, so the tests alternate 10 ms sleeps with 10 ms idles until the
 * expected activity is in front or the loop ends.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.magicwand.business.webview.WebViewActivity;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;

import java.io.File;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.local.MtopLocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Publish directly" on the creator page: a clip picked in the album goes through export to the publish page,
 * whose form, with a title typed in, uploads the clip and its cover and is published on the server; Mine lists it.
 * Signed out, the tapped clip brings the sign-in page; signed in without the publishing right, the creator settle page.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeySelectMediaActivityTest {
    @Test
    public void aPickedClipIsPublishedWithItsTitleAndCover() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        driver.logIn();
        // The property is cleared and the user signed out in finally, so later tests in the same
        // JVM start without the right and signed out even when an assertion fails.
        System.setProperty("mtop.local.creators", Login.getUserId()); // the server lets this account publish
        try {
            publishAClip(driver, main);
        } finally {
            System.clearProperty("mtop.local.creators");
            Login.logout();
            driver.idle(100);
        }
    }

    @Test
    public void withoutThePublishingRightTheTappedClipOpensTheCreatorSettlePage() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        driver.logIn();
        try {
            // Unlike the publishing test, no mtop.local.creators property is set, so this account
            // has no publishing right.
            TestMediaStore.putClip(driver.app(), new File(Environment.getExternalStoragePublicDirectory("DCIM"), "beach.mp4"), 12000L);
            Activity album = openAlbum(driver, main);
            ViewFinder.clickFirstItem(ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 3000));
            Activity front = album;
            for (int i = 0; i < 300 && !(front instanceof WebViewActivity); i++) {
                Thread.sleep(10); // the permission check runs in the background
                front = driver.idle(10);
            }
            assertEquals(WebViewActivity.class, front.getClass());
            assertFalse("the web page opens the address", front.isFinishing());
            // The url is the assertion message, so a failure shows the address that was actually
            // opened.
            assertTrue(front.getIntent().getStringExtra("url"), front.getIntent().getStringExtra("url").contains("/creator-settle/"));
        } finally {
            Login.logout();
            driver.idle(100);
        }
    }

    @Test
    public void signedOutTheTappedClipBringsTheSignInPage() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        TestMediaStore.putClip(driver.app(), new File(Environment.getExternalStoragePublicDirectory("DCIM"), "beach.mp4"), 12000L);
        Activity album = openAlbum(driver, main);
        ViewFinder.clickFirstItem(ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 3000));
        // No wait loop here: the sign-in page must be in front after a single 100 ms idle.
        Activity front = driver.idle(100);
        assertEquals(UserLoginActivity.class, front.getClass());
        assertFalse("no one is signed in before the user signs in", Login.checkSessionValid());
    }

    /**
     * Taps "Publish directly", dismisses the latest dialog through its "Got it" text and returns
     * whatever activity is in front after idling, which the callers use as the album.
     */
    private static Activity openAlbum(ProgramDriver driver, Activity main) throws Exception {
        ViewFinder.tap(main, "Publish directly");
        Dialog placard = ShadowDialog.getLatestDialog();
        ViewFinder.findText(placard.getWindow().getDecorView(), "Got it").performClick();
        return driver.idle(100);
    }

    private static void publishAClip(ProgramDriver driver, Activity main) throws Exception {
        TestMediaStore.putClip(driver.app(), new File(Environment.getExternalStoragePublicDirectory("DCIM"), "beach.mp4"), 12000L);

        Activity album = openAlbum(driver, main);
        ViewFinder.clickFirstItem(ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 3000));
        Activity front = album;
        // Up to 500 rounds; if the publish page never comes, page is whatever was last in front
        // and the waits and assertions below fail.
        for (int i = 0; i < 500 && !(front instanceof UmiTNodePublishActivity); i++) {
            Thread.sleep(10); // the permission check, the media check and the cover run in the background
            front = driver.idle(10);
        }
        Activity page = front;
        ProgramDriver.idleWhile(3000, () -> !ProgramDriver.texts(page).contains("Publish"));
        ViewFinder.findView(page.getWindow().getDecorView(), EditText.class).setText("Beach day");
        ViewFinder.clickText(page, "Publish");
        ProgramDriver.idleWhile(3000, () -> !page.isFinishing());

        assertTrue("the page closes once published", page.isFinishing());
        // The contentId comes from the success data in the page's own intent, parsed as JSON, and
        // is sent in process to the local server with the content query API.
        String contentId = JSON.parseObject(page.getIntent().getStringExtra("umi_publish_success_data")).getString("contentId");
        MtopRequest query = new MtopRequest();
        query.setApiName("mtop.taobao.media.content.query");
        query.setVersion("1.0");
        query.setData("{\"contentId\":\"" + contentId + "\"}");
        // The answer's data must carry the typed title, an http cover address and an .mp4 video
        // address, showing both uploads reached the server.
        JSONObject published = JSON.parseObject(MtopLocalServer.answerInProcess(query)).getJSONObject("data");
        assertEquals("Beach day", published.getString("title"));
        assertTrue(published.toString(), published.getString("coverUrl").startsWith("http://"));
        assertTrue(published.toString(), published.getString("videoUrl").endsWith(".mp4"));

        // Mine, opened anew, lists it among the user's works
        Thread.sleep(600); // the app takes no second start within half a second
        // MainPageActivity opened with tab "mine" is a new page, which must list the title within
        // 600 ms.
        Activity mine = driver.start(new Intent(driver.app(), MainPageActivity.class).putExtra("tab", "mine"));
        ProgramDriver.idleWhile(600, () -> !ProgramDriver.texts(mine).contains("Beach day"));
        assertTrue(ProgramDriver.texts(mine).toString(), ProgramDriver.texts(mine).contains("Beach day"));
    }
}
