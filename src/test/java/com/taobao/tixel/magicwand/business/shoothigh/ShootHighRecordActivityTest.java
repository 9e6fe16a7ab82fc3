/*
 * Drives the high-quality shooting page under Robolectric in two ways. The first three tests start
 * it straight from the intent that Navigator.openShootHighRecord sends from a bare host activity.
 * The last two go through the whole app with ProgramDriver, after granting camera and audio. In
 * the app tests the record button is tapped in start/stop pairs, and the recorded clips are
 * counted by walking the view tree with segments. Real sleeps sit between taps because the app
 * drops a tap that comes within half a second of the last one, and looper idling lets posted work
 * run.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.select.base.segment.albumsegment.AlbumSegmentItemView;
import com.taobao.tixel.magicwand.business.shoothigh.preview.ShootHighPreviewActivity;
import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterDialog;
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** High-quality shooting, opened the way the album's camera button opens it (Navigator.openShootHighRecord). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShootHighRecordActivityTest {

    /**
     * Builds a plain host activity, lets the navigator start the page for a result, then builds
     * the page from exactly that intent, so the page sees whatever extras the navigator put in it.
     */
    private static ShootHighRecordActivity open() {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openShootHighRecord(album, 3000L);
        ShadowActivity.IntentForResult open = shadowOf(album).getNextStartedActivityForResult();
        // The request code the navigator used is asserted, so a change to it fails here first.
        assertEquals(5, open.requestCode);
        ShootHighRecordActivity shoot = Robolectric.buildActivity(ShootHighRecordActivity.class, open.intent).setup().get();
        // Runs whatever the page posted to the main looper during setup before any view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return shoot;
    }

    @Test
    public void theFilterSettingOpensTheFilterPanel() {
        ShootHighRecordActivity shoot = open();
        assertFalse(shoot.isFinishing());

        View filter = ViewFinder.findText(shoot.getWindow().getDecorView(), shoot.getString(R.string.filter));
        assertNotNull(filter);
        // The view found by its label text may sit inside the row that holds the click listener,
        // so this walks up to the first ancestor that has one.
        while (!filter.hasOnClickListeners()) {
            filter = (View) filter.getParent();
        }
        filter.performClick();

        // The latest dialog is the one the click just showed.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof ShootFilterDialog);
        assertTrue(panel.isShowing());
    }

    /** In the adjust panel, exposure goes both ways from the middle of its bar, which marks the middle; scale does not. */
    @Test
    public void theExposureBarMarksItsMiddle() {
        ShootHighRecordActivity shoot = open();
        ViewFinder.tap(shoot, shoot.getString(R.string.adjust));
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppCompatSeekBar bar = ViewFinder.findView(panel, AppCompatSeekBar.class);
        // The flag is read by reflection. It starts false before any item is picked, turns true
        // for exposure and back to false for scale, so it follows the selected item rather than
        // staying set once turned on.
        assertFalse(ReflectionHelpers.<Boolean>getField(bar, "drawCenterLine"));
        RecyclerView items = ViewFinder.findGrid(panel);
        ViewFinder.clickItem(items, shoot.getString(R.string.exposure));
        assertTrue(ReflectionHelpers.<Boolean>getField(bar, "drawCenterLine"));
        ViewFinder.clickItem(items, shoot.getString(R.string.scale));
        assertFalse(ReflectionHelpers.<Boolean>getField(bar, "drawCenterLine"));
    }

    @Test
    public void backWithNothingRecordedLeavesAtOnce() {
        ShootHighRecordActivity shoot = open();
        // With no clip recorded, back finishes the page at once and shows no dialog.
        shoot.onBackPressed();
        assertTrue(shoot.isFinishing());
    }

    /**
     * The shoot_camera link, signed in with the camera allowed, opens the camera half a second later (as time passes
     * on a device). Back with a clip recorded asks whether to cancel the shoot: "Keep shooting" stays with the clip,
     * "Cancel" leaves.
     */
    @Test
    public void theShootCameraLinkOpensTheCameraWhoseExitDialogSaysWhatItsButtonsDo() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // Camera and audio are granted up front on the application's shadow so the page can open
        // the camera.
        shadowOf(driver.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        driver.startToMainPage();
        Activity main = driver.logIn();
        new UrlRouter().check(main, "qinpai://m.app.example/shoot_camera");
        driver.idle(1000);
        // The second idle's return value is the activity in front once the half-second delay has
        // passed.
        Activity shoot = driver.idle(1000);
        assertTrue(String.valueOf(shoot), shoot instanceof ShootHighRecordActivity);

        // The record button is a private field of ShootHighRecordView, read by reflection.
        View record = ReflectionHelpers.getField(ViewFinder.findView(shoot.getWindow().getDecorView(), ShootHighRecordView.class), "mRecordBtnView");
        // The first tap starts recording and the second, a second later, stops it, which leaves
        // exactly one clip.
        record.performClick();
        driver.idle(1000);
        record.performClick();
        driver.idle(500);
        // Back goes through key events rather than onBackPressed, so the page's key handling is
        // exercised.
        pressBack(shoot);
        assertNotNull(ViewFinder.findShownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Cancel this shoot and drop the recorded clips?"));
        ViewFinder.tapInDialog("Keep shooting");
        assertFalse(shoot.isFinishing());
        // "Keep shooting" closes the dialog and leaves the recorded clip in place.
        assertEquals(1, segments(shoot.getWindow().getDecorView()).size());
        pressBack(shoot);
        ViewFinder.tapInDialog(shoot.getString(R.string.cancel));
        assertTrue(shoot.isFinishing());
    }

    /** The device's back key, pressed and let go. */
    private static void pressBack(Activity activity) {
        // Both down and up are sent because an Activity acts on back when the tracked key is let
        // go.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Collects every AlbumSegmentItemView in depth-first tree order. A matching view's own
     * children are not searched, and a leaf that does not match gives an empty list.
     */
    private static List<AlbumSegmentItemView> segments(View view) {
        List<AlbumSegmentItemView> out = new ArrayList<>();
        if (view instanceof AlbumSegmentItemView) {
            out.add((AlbumSegmentItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(segments(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * The main page's Shoot entry, signed in with the camera allowed: two clips recorded (2 s and 1.5 s), the
     * second deleted, and the merge opens the preview of the kept clip.
     */
    @Test
    public void shootEntryRecordsClipsDeletesOneAndMergesIntoThePreview() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        shadowOf(driver.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        driver.startToMainPage();
        Activity main = driver.logIn();
        // Waits past the half second in which a tap following the previous one is dropped.
        Thread.sleep(600);
        ViewFinder.tap(main, "Shoot");
        // the entry opens the camera half a second later, from the main page (which starts nothing within 500 ms
        // of its last start)
        Activity front = main;
        // Polls at most 20 rounds of a 100 ms sleep plus a 100 ms idle, stopping as soon as the
        // record page is in front.
        for (int i = 0; i < 20 && !(front instanceof ShootHighRecordActivity); i++) {
            Thread.sleep(100);
            front = driver.idle(100);
        }
        assertTrue(String.valueOf(front), front instanceof ShootHighRecordActivity);
        View root = front.getWindow().getDecorView();
        View record = ReflectionHelpers.getField(ViewFinder.findView(root, ShootHighRecordView.class), "mRecordBtnView");
        // taps come more than half a second apart (closer ones are dropped)
        for (long ms : new long[] {2000, 1500}) {
            Thread.sleep(600);
            record.performClick();
            driver.idle(ms);
            Thread.sleep(600);
            record.performClick();
            driver.idle(1000);
        }
        // Both passes left a clip.
        assertEquals(2, segments(root).size());

        ((View) ReflectionHelpers.getField(segments(root).get(1), "deleteIcon")).performClick();
        ViewFinder.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), front.getString(R.string.delete))
                .performClick();
        driver.idle(500);
        assertEquals(1, segments(root).size());
        // the total is the kept clip's length (about 2 s, as the host's pace gives it)
        TextView kept = ReflectionHelpers.getField(segments(root).get(0), "durationText");
        // The page must show "00:" followed by the kept clip's own duration text, so the total
        // agrees with the one clip left.
        assertNotNull(ViewFinder.findShownText(root, "00:" + kept.getText()));

        Thread.sleep(600);
        ViewFinder.tap(front, front.getString(R.string.merge_video));
        // Polls up to 100 times, 20 ms apart, for the started-for-result intent. The real sleeps
        // give the merge time to finish outside the main looper.
        ShadowActivity.IntentForResult open = null;
        for (int i = 0; i < 100 && open == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(front).getNextStartedActivityForResult();
        }
        assertEquals(ShootHighPreviewActivity.class.getName(), open.intent.getComponent().getClassName());
        // The merged file's path travels in the "path" extra and must exist on disk.
        String merged = open.intent.getStringExtra("path");
        assertTrue(new File(merged).isFile());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(merged);
        // the 2 s clip alone (the 1.5 s one was deleted)
        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Only the 2 s clip is merged, so the length falls in 2000 to 2499 ms, leaving room for
        // the host's pace.
        assertTrue(String.valueOf(duration), duration >= 2000 && duration < 2500);
    }
}
