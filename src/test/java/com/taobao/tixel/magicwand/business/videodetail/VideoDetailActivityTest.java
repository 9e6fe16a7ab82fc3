/*
 * Builds the plain video activity directly with Robolectric, passing a clip path in media_path,
 * and runs it to the resumed state. Inside the content view it expects a video container with
 * exactly two children: a full-size video view first and an image back button drawn on top. It
 * then clicks the button and expects the activity to be finishing.
 */
package com.taobao.tixel.magicwand.business.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plain video page, opened the way the navigator opens it: with the clip's path in "media_path". */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoDetailActivityTest {

    @Test
    public void showsTheVideoUnderABackButtonThatClosesThePage() {
        Intent intent = new Intent().putExtra("media_path", "/sdcard/DCIM/clip.mp4");
        // setup runs create, start and resume, so the views exist before they are searched for.
        Activity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();

        // Searching from the content view keeps the search inside the activity's own layout.
        ViewGroup content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        VideoDetailContainer container = ViewFinder.findView(content, VideoDetailContainer.class);
        assertNotNull("the page shows the video container", container);
        // the video view fills the page, the back button is drawn above it
        assertEquals(2, container.getChildCount());
        View video = container.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        View back = container.getChildAt(1);
        assertTrue(back instanceof ImageView);
        // Checked before the click, so the finishing state afterwards can only come from the back
        // button.
        assertFalse(activity.isFinishing());

        back.performClick();

        assertTrue(activity.isFinishing());
    }
}
