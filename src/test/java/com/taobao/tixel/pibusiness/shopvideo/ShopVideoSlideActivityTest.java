package com.taobao.tixel.pibusiness.shopvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;

import java.time.Duration;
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

    /**
     * Each slide plays its video, given by id, from the URL its video info names: the play position (the seek bar)
     * advances; a tap pauses it, a drag of the bar seeks; swiped, the next video plays and the one left stops.
     */
    @Test
    public void slidesPlayTheirVideos() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/video_player?video_id=7001&all_video_ids=[\"7001\",\"7002\"]"));
        Activity front = driver.idle(1000);
        RecyclerView pages = ViewFinder.findView(front.getWindow().getDecorView(), RecyclerView.class);
        View first = pages.findViewHolderForAdapterPosition(0).itemView;
        SeekBar bar = first.findViewById(R.id.sb_video_seekbar);
        for (int i = 0; i < 300 && bar.getProgress() == 0; i++) {
            Thread.sleep(20);
            play(100);
        }
        int at = bar.getProgress();
        play(2000); // 7001 is 22 s long
        assertTrue(at + " -> " + bar.getProgress(), bar.getProgress() > at);

        first.findViewById(R.id.fl_video_click_area).performClick();
        at = bar.getProgress();
        play(2000);
        assertEquals(at, bar.getProgress());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(50);
        drag.onStopTrackingTouch(bar);
        play(1000);
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() >= 50 && bar.getProgress() < 60);

        ViewFinder.findView(front.getWindow().getDecorView(), ViewPager2.class).setCurrentItem(1);
        play(100);
        SeekBar next = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sb_video_seekbar);
        at = bar.getProgress();
        int nextAt = next.getProgress();
        play(2000);
        assertEquals(at, bar.getProgress());
        assertTrue(nextAt + " -> " + next.getProgress(), next.getProgress() > nextAt);
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
