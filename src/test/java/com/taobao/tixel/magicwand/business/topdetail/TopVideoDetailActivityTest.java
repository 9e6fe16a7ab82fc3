/*
 * Opens a web page through the router's activity link, finds its web view, and calls the
 * showTopVideoList handler directly for a goods item whose videoInfo.result is a JSON array
 * serialized as a string. It then checks that the top-video detail page is in front, that it shows
 * the item title, and that it received both videos in order in its intent extra. Finally it waits
 * until playback moves the seek bar, and checks that a tap on the click area stops the bar's
 * progress.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.TextureView;
import android.widget.SeekBar;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.JsShowTopVideoList;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web page's showTopVideoList call opens the top videos of a goods item, and the first one plays. */
@RunWith(RobolectricTestRunner.class)
public class TopVideoDetailActivityTest {
    @Test
    public void webPageCallShowsTheGoodsTopVideos() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        new UrlRouter().check(main, "qinpai://m.app.example/activity?url=https%3A%2F%2Fh5.m.taobao.com%2Ftop.html");
        Activity page = driver.idle(1000);
        // The handler's callback context is built on a live web view, so one is taken from the
        // page opened above.
        IWVWebView web = ViewFinder.findView(page.getWindow().getDecorView(), IWVWebView.class);

        String params = "{\"item_id\":\"5566\",\"icon\":\"https://127.0.0.1/i.png\",\"title\":\"Rain boots\","
                + "\"videoInfo\":{\"result\":\"[{\\\"videoId\\\":\\\"7001\\\",\\\"videoDuration\\\":\\\"15\\\",\\\"contentTitle\\\":\\\"Puddles\\\"},"
                + "{\\\"videoId\\\":\\\"7002\\\",\\\"videoDuration\\\":\\\"21\\\",\\\"contentTitle\\\":\\\"Mud\\\"}]\"}}";
        // The handler is invoked with the same action name and parameter string that a page's call
        // carries.
        JsShowTopVideoList.INSTANCE.onExecute("showTopVideoList", params, new WVCallBackContext(web));
        Activity front = driver.idle(1000);

        assertEquals(TopVideoDetailActivity.class, front.getClass());
        assertTrue(ProgramDriver.texts(front).contains("Rain boots"));
        // The parsed info arrives as a serializable extra under top_videos; the second entry must
        // be video 7002, so the list order is kept.
        GoodTopVideosInfo info = (GoodTopVideosInfo) front.getIntent().getSerializableExtra("top_videos");
        assertEquals(2, info.videoInfoList.size());
        assertEquals("7002", info.videoInfoList.get(1).videoId);

        // the first video plays on the device's player: its surface shows and the play position advances
        SeekBar bar = front.findViewById(R.id.video_seek_bar);
        // Up to 300 rounds of a 20 ms real sleep plus 100 ms of looper time, stopping at the first
        // nonzero progress. The real sleep lets work off the main thread advance, while idleFor
        // runs the bar's updates queued on the main looper.
        for (int i = 0; i < 300 && bar.getProgress() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Progress is sampled, and two seconds of looper time later it must be larger, so playback
        // keeps advancing rather than moving once.
        int at = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(at + " -> " + bar.getProgress(), bar.getProgress() > at);
        // A nonzero width shows that the texture surface was laid out on the page.
        assertTrue(ViewFinder.findView(front.getWindow().getDecorView(), TextureView.class).getWidth() > 0);

        // one player drives the bar: a tap pauses it and the bar stays where it was
        front.findViewById(R.id.video_click_area).performClick();
        // After the tap the bar must hold still for two seconds; if another player still drove it,
        // the value would change.
        at = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(at, bar.getProgress());
    }
}
