package com.taobao.tixel.magicwand.business.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.util.storage.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A topic's video list link opens the player at the video that the link names. */
@RunWith(RobolectricTestRunner.class)
public class TopicVideoPlayActivityTest {
    @Test
    public void topicLinkPlaysTheNamedVideo() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        Activity main = driver.idle(6000);

        String extern = "{\"topicId\":\"7\",\"curVid\":\"v2\",\"list\":\"["
                + "{\\\"videoId\\\":\\\"v1\\\",\\\"contentTitle\\\":\\\"First\\\",\\\"videoUrl\\\":\\\"https://127.0.0.1/v1.mp4\\\"},"
                + "{\\\"videoId\\\":\\\"v2\\\",\\\"contentTitle\\\":\\\"Second\\\",\\\"videoUrl\\\":\\\"https://127.0.0.1/v2.mp4\\\"},"
                + "{\\\"videoId\\\":\\\"v3\\\",\\\"contentTitle\\\":\\\"Third\\\",\\\"videoUrl\\\":\\\"https://127.0.0.1/v3.mp4\\\"}]\"}";
        assertTrue(new UrlRouter().check(main,
                "qinpai://m.app.example/topic_video_list?extern=" + Uri.encode(extern)));
        Activity front = driver.idle(1000);

        assertEquals(TopicVideoPlayActivity.class, front.getClass());
        ViewPager2 pager = find(front.getWindow().getDecorView());
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        // the page in view is the named (second) video's, titled by its content title
        assertTrue(ProgramDriver.texts(front).toString(), ProgramDriver.texts(front).contains("Second"));
        assertFalse(ProgramDriver.texts(front).contains("First"));
    }

    private static ViewPager2 find(View v) {
        if (v instanceof ViewPager2) {
            return (ViewPager2) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager2 p = find(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
