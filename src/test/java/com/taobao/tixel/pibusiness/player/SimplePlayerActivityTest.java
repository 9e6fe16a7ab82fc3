package com.taobao.tixel.pibusiness.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** A home card whose action is a video opens the simple player, which plays that video's address. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SimplePlayerActivityTest {
    @Test
    public void videoCardPlaysItsVideo() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeConfigAction.ActionConfigForVideo video = new HomeConfigAction.ActionConfigForVideo();
        video.url = "https://127.0.0.1/guide/intro.mp4";
        HomeConfigResponseData.ActionItem action = new HomeConfigResponseData.ActionItem();
        action.object = video;
        HomeConfigAction.handleAction(home, 7, 70, action, null);

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SimplePlayerActivity.class.getName(), opened.getComponent().getClassName());
        SimplePlayerActivity player = Robolectric.buildActivity(SimplePlayerActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        VideoView videoView = ViewFinder.findView(player.getWindow().getDecorView(), VideoView.class);
        assertNotNull("the player shows a video view", videoView);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals(video.url, shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
