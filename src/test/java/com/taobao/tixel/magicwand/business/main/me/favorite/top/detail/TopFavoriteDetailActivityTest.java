/*
 * Starts the top-favourite detail page with a hand-built VideoInfo on local addresses and checks
 * that the player's view was placed in the video container. It then clicks back and checks that
 * the page finishes.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A favourite top video, opened with the intent Navigator.openTopFavoriteDetail sends for a list item. */
@RunWith(RobolectricTestRunner.class)
public class TopFavoriteDetailActivityTest {

    @Test
    public void playsTheVideoUnderABackButtonThatClosesThePage() throws Exception {
        // Only the id, title, cover and video address are set, and both addresses point at the
        // local host.
        VideoInfo video = new VideoInfo();
        video.videoId = "v1001";
        video.contentTitle = "Spring outfits";
        video.cover = "https://127.0.0.1/cover/v1001.jpg";
        video.videoUrl = "https://127.0.0.1/video/v1001.mp4";
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity page = driver.start(new Intent(driver.app(), TopFavoriteDetailActivity.class).putExtra("top_videos", video));
        driver.idle(100);

        assertTrue(page instanceof TopFavoriteDetailActivity);
        // the player's view is put into the video frame once the page is attached
        ViewGroup videoFrame = page.findViewById(R.id.video_container);
        // Only a child count above zero is checked, not the kind of view.
        assertTrue(videoFrame.getChildCount() > 0);
        assertFalse(page.isFinishing());

        page.findViewById(R.id.iv_back).performClick();

        assertTrue(page.isFinishing());
    }
}
