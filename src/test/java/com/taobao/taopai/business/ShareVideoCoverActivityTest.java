/*
 * Tests two ways ShareVideoCoverActivity settles on a cover and hands its path back under
 * "coverPath" on confirm. In the first test, the album entry starts ImageSelectorActivity for
 * result, and that picker asks the system with ACTION_GET_CONTENT. The test then feeds the picked
 * file back through both activities with receiveResult. In the second test, a session of two clips
 * is built and the first clip is given a green frame through ShadowMediaMetadataRetriever. Tapping
 * the strip's second frame and confirming must then yield a green image file.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.share.imgpicker.ImageSelectorActivity;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The share cover page, started with the session of a recorded clip: a picture picked from the
 * album through the page's image picker becomes the cover it hands back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareVideoCoverActivityTest {

    @Test
    public void anAlbumPictureBecomesTheCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "cover-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x30 JPEG is written so that the path handed back points at a decodable
            // picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent start = new Intent(app, ShareVideoCoverActivity.class)
                .setData(Uri.parse("http://h5.m.taobao.com/taopai/share_video_cover.html?biz_scene=tpcover"));
        // withClip adds the session extras to this same intent, beside the page url set as its
        // data.
        ClipSessions.withClip(app, start, "cover-clip.mp4");

        ShareVideoCoverActivity cover = Robolectric.buildActivity(ShareVideoCoverActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cover.isFinishing());

        // "album": the page's image picker asks the system for a picture
        cover.findViewById(R.id.fl_taopai_share_select_local_cover_img).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(cover).getNextStartedActivityForResult();
        // The cover page starts the picker with request code 3, and receiveResult below is matched
        // to this intent.
        assertEquals(3, toPicker.requestCode);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toSystem.intent.getAction());
        // The system answer is a file uri. The picker turns it into a plain path in the
        // "select_result" list and finishes.
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        ArrayList<String> paths = picked.getStringArrayListExtra("select_result");
        assertEquals(photo.getPath(), paths.get(0));

        // The picker's result is delivered to the cover page against the intent it started, and
        // confirm then returns that same path.
        shadowOf(cover).receiveResult(toPicker.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        cover.findViewById(R.id.btn_taopai_share_confirm_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cover.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        assertNotNull(shadowOf(cover).getResultIntent());
        assertEquals(photo.getPath(), shadowOf(cover).getResultIntent().getStringExtra("coverPath"));
    }

    @Test
    public void aFrameOfTheClipsBecomesTheCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Here the session is built by hand with two clips. The 5_000_000L passed to addClip
        // stands for 5 s each.
        SessionClient session = Sessions.bootstrap(app, new Intent(), null).createSessionClient();
        ProjectCompat.setVideoSize(session.getProject(), 720, 1280);
        // two blue 5 s clips one after the other; the first turns green 1 s in
        File first = ProgramDriver.writeClip(new File(app.getCacheDir(), "first.mp4"));
        Bitmap green = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF2EA043);
        // The green frame is registered at 1,000,000 µs, which is 1 s into the first clip. With
        // frames a second apart, the strip's item at index 1 falls on it.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(first.getPath()), 1_000_000L, green);
        ProjectCompat.addClip(session.getProject(), 0, first.getPath(), 5_000_000L);
        ProjectCompat.addClip(session.getProject(), 1, ProgramDriver.writeClip(new File(app.getCacheDir(), "second.mp4")).getPath(), 5_000_000L);
        Bundle data = new Bundle();
        session.fillSessionData(data);
        Intent start = new Intent(app, ShareVideoCoverActivity.class).putExtras(data)
                .setData(Uri.parse("http://h5.m.taobao.com/taopai/share_video_cover.html?biz_scene=tpcover"));
        ShareVideoCoverActivity cover = Robolectric.buildActivity(ShareVideoCoverActivity.class, start).setup().get();

        // the strip shows the clips' frames, a second apart; the second one (green) tapped is the cover that confirm hands back
        RecyclerView frames = cover.findViewById(R.id.rv_taopai_share_cover_covers);
        // Waits until at least two frames are laid out and the second one has a drawable, because
        // the thumbnails fill in after the strip appears.
        ProgramDriver.idleWhile(500, () -> frames.getChildCount() < 2
                || ((ImageView) frames.getChildAt(1).findViewById(R.id.img_taopai_share_covers_current_cover)).getDrawable() == null);
        ImageView second = frames.getChildAt(1).findViewById(R.id.img_taopai_share_covers_current_cover);
        // The drawable is drawn into an 8x8 bitmap and its centre pixel is read, so the check
        // works whatever drawable type the strip uses.
        Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Drawable drawable = second.getDrawable();
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(shown));
        assertGreen(shown.getPixel(4, 4));
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping item 1 must set mSelectTimeMs to that item's frame time.
        assertEquals(cover.mVideoCoversAdapter.mCoverDataList.get(1).mFrameTimeMs, cover.mSelectTimeMs);
        cover.findViewById(R.id.btn_taopai_share_confirm_cover).performClick();
        // Here the test waits until the page finishes, unlike the album case, where a single idle
        // was enough.
        ProgramDriver.idleWhile(500, () -> !cover.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        // The returned file is decoded and its centre must also be green, showing that the saved
        // cover came from the tapped frame.
        Bitmap picked = BitmapFactory.decodeFile(shadowOf(cover).getResultIntent().getStringExtra("coverPath"));
        assertGreen(picked.getPixel(picked.getWidth() / 2, picked.getHeight() / 2));
    }

    /**
     * Passes when green exceeds both red and blue by more than 0x40 (64). For 0xFF2EA043, green
     * 0xA0 (160) beats red 0x2E (46) by 114 and blue 0x43 (67) by 93. The hex colour is the
     * failure message.
     */
    private static void assertGreen(int color) {
        assertTrue(Integer.toHexString(color), Color.green(color) > Color.red(color) + 0x40 && Color.green(color) > Color.blue(color) + 0x40);
    }
}
