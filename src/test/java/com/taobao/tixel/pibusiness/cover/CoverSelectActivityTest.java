/*
 * Writes a short file under the cache's export folder and opens the cover page for it the way
 * Navigator.openCoverSelectWithPath does. The page is built from the intent recorded on a bare
 * publishing Activity. The first test presses save and waits for an action_cover_select local
 * broadcast whose coverPath names a non-empty file, then checks the page finished with RESULT_OK.
 * The second test feeds the page a cancelled picker result and checks that it stays open.
 */
package com.taobao.tixel.pibusiness.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cover page for a video about to be published, opened the way Navigator.openCoverSelectWithPath opens it:
 * the video becomes the page's project and saving hands back a cover picture of it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverSelectActivityTest {
    @Test
    public void coverOfAVideoToPublish() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "export/qinpai_2.mp4");
        video.getParentFile().mkdirs();
        // The file holds no more than these eight bytes; the test checks only that a cover picture
        // comes out of it.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // An AtomicReference lets the anonymous receiver hand the broadcast intent to the test
        // method.
        AtomicReference<Intent> cover = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cover.set(intent);
            }
        }, new IntentFilter("action_cover_select"));

        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.INSTANCE.openCoverSelectWithPath(publish, video.getPath());
        // Robolectric records the started activity instead of launching it, so the page is built
        // here from that recorded intent.
        Intent open = shadowOf(publish).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(CoverSelectActivity.class, open).setup().get();
        // 600 ms of main-looper time lets the page load the video and settle before the save
        // button is looked up by its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ViewFinder.findText(page.getWindow().getDecorView(), page.getString(AppResources.StringRes2.save)).performClick();
        // Each round sleeps 20 ms of real time, for work on other threads, and then runs 20 ms of
        // main-looper time, for what that work posts back. The 300 rounds cap the wait at about
        // six seconds before the assertion fails.
        for (int i = 0; i < 300 && cover.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("the cover is handed back", cover.get());
        // The file named by coverPath must exist with some content, not just be named.
        assertTrue(new File(cover.get().getStringExtra("coverPath")).length() > 0);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void pickerComesBackWithoutAPicture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "export/qinpai_3.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.INSTANCE.openCoverSelectWithPath(publish, video.getPath());
        CoverSelectActivity page = Robolectric.buildActivity(CoverSelectActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // The result comes back cancelled with an empty intent, as when the picker is left without
        // choosing a picture.
        page.onActivityResult(15, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Even after 100 ms of looper time, the page must not finish on a cancelled pick.
        assertFalse(page.isFinishing());
    }
}
