/*
 * Signs a fresh account in, writes a stub video with a fake first frame, opens the preview on it
 * and clicks publish. It then pumps the main looper until the publish page is requested. It checks
 * the video path, cover file and frame size handed to that page. Last, it feeds back a successful
 * result and expects the preview to finish.
 */
package com.taobao.tixel.magicwand.business.exportpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The exported-video preview (nothing in the code opens it: started with the media_path extra that it reads):
 * publish takes the video's first frame as the cover and opens the publish page with both; a successful publish
 * closes the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportPreviewActivityTest {
    @Test
    public void publishOpensThePublishPageWithTheVideoAndItsCover() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // Marking the privacy policy as already shown keeps its prompt from holding up the launch.
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        driver.idle(6000);
        String maker = "maker" + System.nanoTime(); // the server keeps its accounts' data from earlier runs
        System.setProperty("mtop.local.creators", maker); // the preview offers publishing to creators and shops
        driver.logIn(maker);

        File video = new File(driver.app().getExternalFilesDir(null), "export/qinpai_1.mp4");
        video.getParentFile().mkdirs();
        // Only an eight-byte header is written: size 24, then ftyp. The file exists and starts
        // like a video, while the frame itself comes from the shadow retriever.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The shadow retriever answers time 0 of this path with a 720x1280 bitmap, which is where
        // the width and height checked below come from.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0,
                Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));

        Intent open = new Intent(driver.app(), ExportPreviewActivity.class).putExtra("media_path", video.getPath());
        Activity page = Robolectric.buildActivity(ExportPreviewActivity.class, open).setup().get();
        ViewFinder.findText(page.getWindow().getDecorView(), page.getString(R.string.publish_video)).performClick();

        ShadowActivity.IntentForResult publish = null;
        // Up to 300 rounds of 20 ms, about six seconds. The real sleep lets other threads work
        // between looper runs. Each round drains every started-for-result intent and keeps only
        // the publish page's, so other pages started on the way don't end the wait.
        for (int i = 0; i < 300 && publish == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(page).getNextStartedActivityForResult()) != null) {
                if (UmiTNodePublishActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    publish = next;
                }
            }
        }
        assertNotNull("the publish page is opened", publish);
        assertEquals(UmiTNodePublishActivity.class.getName(), publish.intent.getComponent().getClassName());
        assertEquals(video.getPath(), publish.intent.getStringExtra("videoURL"));
        // The cover is checked only as a non-empty file, not by its content.
        assertTrue(new File(publish.intent.getStringExtra("coverImage")).length() > 0);
        assertEquals(720, publish.intent.getIntExtra("width", 0));
        assertEquals(1280, publish.intent.getIntExtra("height", 0));

        // The result is a JSON string holding a content id and a successFlag of "true" inside
        // result.
        Intent published = new Intent().putExtra("umi_publish_result_data",
                "{\"contentId\":\"800001\",\"result\":{\"successFlag\":\"true\"}}");
        shadowOf(page).receiveResult(publish.intent, Activity.RESULT_OK, published);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        System.clearProperty("mtop.local.creators");
    }
}
