/*
 * Both tests open CreatorActivity's album tab from a qinpai link through
 * directPublishTheFirstClip, which clicks the first grid item and taps the Direct publish text.
 * The size test enlarges a clip file to 1,600,000,000 bytes. It expects the creator to stay open
 * and a toast showing the size message followed by 1.5G. The publish test starts at the main page
 * with a logged-in user and polls until the publish page is in front with the clip's path as
 * videoURL. Its finally block closes the front page and logs out, so a later test starts without
 * that page or user.
 */
package com.taobao.tixel.pibusiness.select.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pibusiness.creator.CreatorActivity;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The creator's album publishes a picked clip directly: it reaches the publish page; a video file larger than
 * 1.5 GB is refused with the limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MediaLimitCheckerTest {
    @Test
    public void aTooLargeVideoIsRefusedWithTheLimit() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File clip = TestMediaStore.putClip(driver.app(), new File(driver.app().getCacheDir(), "DCIM/long.mp4"), 8000L);
        try (RandomAccessFile file = new RandomAccessFile(clip, "rw")) {
            // setLength enlarges the file to 1,600,000,000 bytes, above the 1.5G limit, without
            // adding media data. Only the file size triggers the refusal.
            file.setLength(1_600_000_000L);
        }
        Activity creator = directPublishTheFirstClip(driver);

        // A refused clip leaves the creator open, and the only feedback is the toast read from its
        // TextView.
        assertFalse(creator.isFinishing());
        assertEquals(creator.getString(R.string.video_invalid_for_size) + "1.5G",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void aClipPublishedDirectlyReachesThePublishPage() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        // nanoTime makes the user name differ on each run.
        driver.logIn("album" + System.nanoTime());
        try {
            File clip = TestMediaStore.putClip(driver.app(), new File(driver.app().getCacheDir(), "DCIM/beach.mp4"), 8000L);
            Thread.sleep(600); // the app takes no second start within half a second
            Activity front = directPublishTheFirstClip(driver);
            // Polls at most 500 rounds of a 10 ms sleep and a 10 idle, stopping once the publish
            // page is in front.
            for (int i = 0; i < 500 && !(front instanceof UmiTNodePublishActivity); i++) {
                Thread.sleep(10); // the cover is made in the background
                front = driver.idle(10);
            }
            assertEquals(UmiTNodePublishActivity.class, front.getClass());
            // The publish page receives the clip's file path as its videoURL extra.
            assertEquals(clip.getPath(), front.getIntent().getStringExtra("videoURL"));
        } finally {
            driver.front().finish(); // one publish page runs per process: the next test opens its own
            driver.idle(10);
            Login.logout();
        }
    }

    /** Opens the creator's album, picks its first video and taps Direct publish. */
    private static Activity directPublishTheFirstClip(ProgramDriver driver) throws Exception {
        // tab=album in the link opens the creator on its album. setClass then pins the component
        // so the link is not resolved.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qinpai://m.app.example/creator?tab=album"));
        Activity creator = driver.start(intent.setClass(driver.app(), CreatorActivity.class));
        driver.idle(500);

        // waitForShownGrid waits up to 3000 for the album grid. The assertion fails fast if none
        // appears.
        RecyclerView grid = ViewFinder.waitForShownGrid(creator.getWindow().getDecorView(), 3000);
        assertNotNull(grid);
        ViewFinder.clickFirstItem(grid);
        driver.idle(300);
        ViewFinder.tap(creator, creator.getString(R.string.direct_publish));
        return creator;
    }
}
