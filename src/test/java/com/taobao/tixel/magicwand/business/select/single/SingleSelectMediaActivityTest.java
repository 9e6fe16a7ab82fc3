/*
 * Registers one clip, opens the single-pick album from a plain activity through
 * Navigator.openSingleSelectMedia with a 3000 ms minimum, and taps the first grid item. A 12 s
 * clip closes the album with its path as media_path in the result; a 2 s clip leaves it open with
 * the minimum-time toast.
 */
package com.taobao.tixel.magicwand.business.select.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Picking one clip from the album, opened the way the editor opens it (Navigator.openSingleSelectMedia). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SingleSelectMediaActivityTest {

    private static SingleSelectMediaActivity openAlbumHolding(long clipDuration) throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        TestMediaStore.putClip(editor.getApplication(), new File(editor.getCacheDir(), "DCIM/holiday.mp4"), clipDuration);

        Navigator.openSingleSelectMedia(editor, 3000L);
        // ProgramDriver.startedForResult is given the opener, request code 2 and the expected
        // activity class.
        return ProgramDriver.startedForResult(editor, 2, SingleSelectMediaActivity.class);
    }

    private static void tapFirstClip(Activity album) throws Exception {
        RecyclerView grid = null;
        // Each round idles the main looper and sleeps 10 ms so work off the main thread can fill
        // the grid; after 3000 rounds a null grid fails the assertion.
        for (int i = 0; i < 3000 && grid == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            grid = ViewFinder.findGrid(album.getWindow().getDecorView());
        }
        assertNotNull(grid);
        ViewFinder.clickFirstItem(grid);
    }

    @Test
    public void tappingAClipHandsItsPathBack() throws Exception {
        SingleSelectMediaActivity album = openAlbumHolding(12000L);
        tapFirstClip(album);

        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(TestMediaStore.Videos.path, shadowOf(album).getResultIntent().getStringExtra("media_path"));
    }

    @Test
    public void aClipShorterThanTheMinimumIsRefused() throws Exception {
        SingleSelectMediaActivity album = openAlbumHolding(2000L);
        tapFirstClip(album);

        assertFalse(album.isFinishing());
        // 2000 ms is below the 3000 ms minimum passed in, and the expected toast formats
        // video_min_time with "3", the minimum in seconds.
        assertEquals(album.getString(R.string.video_min_time, "3"), ShadowToast.getTextOfLatestToast());
    }
}
