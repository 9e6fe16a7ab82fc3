/*
 * Follows the editor's path to the cover page. It builds a project with one main clip and listens
 * for the "action_cover_select" local broadcast, which is how the cover is handed back. It opens
 * the page through Navigator.openCoverSelect, picks a red test picture in the album, and taps
 * save. It then polls until the broadcast arrives, and checks that the reported JPEG exists, that
 * its decoded size matches the reported width and height, and that its centre pixel is red. Order
 * matters: the receiver is registered before the page starts, and the photo is written before the
 * album opens, so both are in place when they are needed.
 */
package com.taobao.tixel.magicwand.business.publish.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cover page, opened the way the editor opens it (Navigator.openCoverSelect with its project): a picture picked
 * in the album becomes the picture, and saving captures it as the cover, writes it as a JPEG and tells the editor
 * its path and size.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverSelectActivityTest {
    @Test
    public void saveWritesTheCapturedCoverAndHandsItBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getCacheDir(), "DCIM/holiday.mp4");
        clip.getParentFile().mkdirs();
        // A few bytes are written so the clip path names a real file the project can take as its
        // main clip.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The project is built and given its clip before the page opens, because the page is
        // opened with only the project's id.
        MarvelBox box = MarvelBox.factory.build(app);
        box.editor.addMainClip(clip.getPath(), 0, 5_000_000L);
        // The anonymous receiver cannot assign a local variable, so the intent is stored in an
        // AtomicReference that the polling loop reads.
        AtomicReference<Intent> cover = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cover.set(intent);
            }
        }, new IntentFilter("action_cover_select"));

        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the caller's shadow sees the start, so the intent is taken from it and relaunched
        // through the driver below.
        Navigator.openCoverSelect(editor, box.getId());
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        // 1002 is the request code openCoverSelect uses for this page.
        assertEquals(1002, open.requestCode);
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity page = driver.start(open.intent);
        // Runs 600 ms of main-looper time so the page finishes loading the project before the
        // album button is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // an album picture becomes the cover
        File photo = TestMediaStore.putPhoto((Application) app, new File(app.getCacheDir(), "DCIM/sunset.jpg"), 720, 1280);
        Bitmap red = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Thread.sleep(600); // the app takes no second start within half a second
        ViewFinder.clickText(page, page.getString(R.string.cover_select_album_change));
        Activity album = driver.idle(100);
        // Waits, with a limit of 3000 given to the helper, for the album grid, then picks its
        // first picture, which is the one written above.
        ViewFinder.clickFirstItem(ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 3000));
        driver.idle(100);

        ViewFinder.findText(page.getWindow().getDecorView(), page.getString(R.string.save)).performClick();
        // Polls up to 300 times, each round a 20 ms sleep plus 20 ms of looper time, until the
        // broadcast has delivered its intent.
        for (int i = 0; i < 300 && cover.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("the cover is handed back", cover.get());
        File jpeg = new File(cover.get().getStringExtra("coverPath"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds reads only the JPEG's width and height, so they can be
        // compared with the sizes the broadcast reports.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpeg.getPath(), size);
        assertTrue(jpeg.length() > 0);
        assertEquals(cover.get().getIntExtra("coverWidth", 0), size.outWidth);
        assertEquals(cover.get().getIntExtra("coverHeight", 0), size.outHeight);
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // JPEG compression shifts colours slightly, so the check allows a margin: red above 200
        // and green below 60 still means the red picture was captured.
        assertTrue("the cover shows the picked picture", Color.red(middle) > 200 && Color.green(middle) < 60);
        assertTrue(page.isFinishing());
    }
}
