/*
 * Sends a topic_video_list link through the router with an extern JSON object carrying a topic id,
 * the current video id and three videos as a string-encoded array. Once the program idles, it
 * checks that the topic player is in front and that its pager has one page per video. It also
 * checks that the pager opens on the named video, whose content title is visible while the first
 * video's is not.
 */
package com.taobao.tixel.magicwand.business.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import androidx.viewpager2.widget.ViewPager2;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A topic's video list link opens the player at the video that the link names. */
@RunWith(RobolectricTestRunner.class)
public class TopicVideoPlayActivityTest {
    @Test
    public void topicLinkPlaysTheNamedVideo() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();

        // curVid v2 is the second of v1, v2 and v3, hence the expected pager index 1; the inner
        // list is escaped because it is a string value.
        String extern = "{\"topicId\":\"7\",\"curVid\":\"v2\",\"list\":\"["
                + "{\\\"videoId\\\":\\\"v1\\\",\\\"contentTitle\\\":\\\"First\\\",\\\"videoUrl\\\":\\\"https://127.0.0.1/v1.mp4\\\"},"
                + "{\\\"videoId\\\":\\\"v2\\\",\\\"contentTitle\\\":\\\"Second\\\",\\\"videoUrl\\\":\\\"https://127.0.0.1/v2.mp4\\\"},"
                + "{\\\"videoId\\\":\\\"v3\\\",\\\"contentTitle\\\":\\\"Third\\\",\\\"videoUrl\\\":\\\"https://127.0.0.1/v3.mp4\\\"}]\"}";
        assertTrue(new UrlRouter().check(main,
                "qinpai://m.app.example/topic_video_list?extern=" + Uri.encode(extern)));
        Activity front = driver.idle(1000);

        assertEquals(TopicVideoPlayActivity.class, front.getClass());
        ViewPager2 pager = ViewFinder.findView(front.getWindow().getDecorView(), ViewPager2.class);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        // the page in view is the named (second) video's, titled by its content title
        assertTrue(ProgramDriver.texts(front).toString(), ProgramDriver.texts(front).contains("Second"));
        // The first video's title must not appear, so the page at index 0 is not what is shown.
        assertFalse(ProgramDriver.texts(front).contains("First"));
    }
}
