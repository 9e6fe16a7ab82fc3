package com.taobao.tixel.pibusiness.shopvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A video_player link opens the video slides on that video and shows its details from the server, and its
 * player's view.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopVideoSlideActivityTest {
    @Test
    public void videoLinkShowsTheVideoDetails() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();

        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/video_player?video_id=7002"));
        Activity front = driver.idle(1000);
        assertEquals(ShopVideoSlideActivity.class, front.getClass());

        // the details come from the server on an io thread
        List<String> texts = ProgramDriver.texts(front);
        for (int i = 0; i < 600 && !texts.contains("Wool scarf"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts = ProgramDriver.texts(front);
        }
        // the author, the video's text and its goods
        assertTrue(texts.toString(), texts.contains("@home_chen"));
        assertTrue(texts.toString(), texts.contains("Kitchen in 30 seconds by home_chen"));
        assertTrue(texts.toString(), texts.contains("Wool scarf"));
        // the player's view is put on screen in the item's video container
        android.view.ViewGroup container = front.findViewById(com.taobao.tixel.magicwand.R.id.fl_videoview_container);
        assertEquals(1, container.getChildCount());
    }
}
