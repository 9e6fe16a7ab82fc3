package com.taobao.tixel.magicwand.business.publish.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.io.File;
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
 * The cover page, opened the way the editor opens it (Navigator.openCoverSelect with its project): saving captures
 * the picture as the cover, writes it as a JPEG and tells the editor its path and size.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverSelectActivityTest {
    @Test
    public void saveWritesTheCapturedCoverAndHandsItBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getCacheDir(), "DCIM/holiday.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MarvelBox box = MarvelBox.factory.build(app);
        box.editor.addMainClip(clip.getPath(), 0, 5_000_000L);
        AtomicReference<Intent> cover = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cover.set(intent);
            }
        }, new IntentFilter("action_cover_select"));

        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openCoverSelect(editor, box.getId());
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1002, open.requestCode);
        Activity page = Robolectric.buildActivity(CoverSelectActivity.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ViewFinder.findText(page.getWindow().getDecorView(), page.getString(R.string.save)).performClick();
        for (int i = 0; i < 300 && cover.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull("the cover is handed back", cover.get());
        File jpeg = new File(cover.get().getStringExtra("coverPath"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpeg.getPath(), size);
        assertTrue(jpeg.length() > 0);
        assertEquals(cover.get().getIntExtra("coverWidth", 0), size.outWidth);
        assertEquals(cover.get().getIntExtra("coverHeight", 0), size.outHeight);
        assertTrue(page.isFinishing());
    }
}
