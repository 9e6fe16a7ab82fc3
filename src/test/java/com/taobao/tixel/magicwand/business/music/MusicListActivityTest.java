/*
 * Builds the local music list activity, waits for its own song load to finish, then feeds it one
 * song directly. It lays out the page by hand so the list creates a row, checks the row's title,
 * duration and button label, and taps the button. The activity must then finish with RESULT_OK,
 * carrying the song's path under "paths".
 */
package com.taobao.tixel.magicwand.business.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.util.LocalMusicInfo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The local music list: a titled list of the device's songs; tapping "use" on a row returns its path. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MusicListActivityTest {

    @Test
    public void listsSongsAndReturnsTheChosenPath() throws Exception {
        // setup() takes the activity through create, start and resume, so its content view exists.
        Activity activity = Robolectric.buildActivity(MusicListActivity.class, new Intent()).setup().get();
        ViewGroup content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        MusicView page = ViewFinder.findView(content, MusicView.class);
        assertNotNull("the page shows the music list", page);

        // The page's own load of the device's songs (none here) lands first.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LocalMusicInfo song = new LocalMusicInfo();
        song.mTitle = "Morning";
        song.mPath = "/sdcard/Music/morning.mp3";
        song.mDuration = 65000L;
        page.setMusicList(Collections.singletonList(song));
        shadowOf(Looper.getMainLooper()).idle();
        // Without an exact measure and layout at 1080x1920 the list has no size, so it would
        // create no row views for findView to reach.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);

        MusicItemView row = ViewFinder.findView(page.mRecyclerView, MusicItemView.class);
        assertNotNull("the song is shown as a row", row);
        assertEquals("Morning", row.mTvTitle.getText().toString());
        // 65000 ms is 65 seconds, which is 1 minute 5 seconds and shows as "01:05".
        assertEquals("01:05", row.mTvDuration.getText().toString());
        assertEquals(activity.getString(R.string.use), row.mTvOK.getText().toString());

        // Tapping "use" ends the page, so the assertions below read the result it set.
        row.mTvOK.performClick();

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("/sdcard/Music/morning.mp3", shadow.getResultIntent().getStringExtra("paths"));
    }
}
