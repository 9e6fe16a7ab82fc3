/*
 * Checks that a home action carrying a video config starts SimplePlayerActivity. The test builds
 * the player from the started intent and advances the main looper by 2.2 s. It then expects the
 * page to show a length of 00:05 and a position of 00:02.
 */
package com.taobao.tixel.pibusiness.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

import java.time.Duration;

import mtopsdk.mtop.local.server.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A home card whose action is a video opens the simple player, which plays the video at that address. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SimplePlayerActivityTest {
    @Test
    public void videoCardPlaysItsVideo() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeConfigAction.ActionConfigForVideo video = new HomeConfigAction.ActionConfigForVideo();
        // The loopback server is started before the tone's address is made and played.
        ProgramDriver.serveOnLoopback();
        video.url = Media.tone("intro", 440, 5); // a 5 s video of the server replacement (a tone)
        HomeConfigResponseData.ActionItem action = new HomeConfigResponseData.ActionItem();
        action.object = video;
        // The two numbers and the trailing null are passed as they are; the test only needs the
        // action's video object.
        HomeConfigAction.handleAction(home, 7, 70, action, null);

        // The shadow holds the intent that handleAction started from the home activity.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SimplePlayerActivity.class.getName(), opened.getComponent().getClassName());
        SimplePlayerActivity player = Robolectric.buildActivity(SimplePlayerActivity.class, opened).setup().get();
        // 2200 ms of looper time: the position reads 00:02 while the 5 s length still reads 00:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));

        // the page shows the video's length and how far it played
        View page = player.getWindow().getDecorView();
        assertNotNull("the length", ViewFinder.findText(page, "00:05"));
        assertNotNull("the position", ViewFinder.findText(page, "00:02"));
    }
}
