/*
 * Opens CreatorActivity through a "qinpai" deep link with tab=video and checks the shooting page
 * it builds. The first test idles the main looper and expects the record tab fragment, its view,
 * page 1 of the pager and the tab's label text. The other tests grant camera and microphone, then
 * tap the record button, which they reach by reflection. They count takes in the callback's
 * dataModel, compare the total length with the takes' own file lengths, and expect confirm to
 * start EditorActivity with one joined path. They also expect a take's cover to open a preview and
 * its clear button to open a dialog. Taps are spaced by real sleeps, because the record button
 * drops taps that come too close together.
 */
package com.taobao.tixel.pibusiness.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.creator.record.RecordTabFragment;
import com.taobao.tixel.pibusiness.edit.EditorActivity;
import com.taobao.tixel.pibusiness.shoothigh.ShootHighRecordView;
import com.taobao.tixel.pibusiness.shoothigh.ShootHighMediaList;
import com.taobao.tixel.pibusiness.shoothigh.segment.RecordSegmentItemView;
import com.taobao.tixel.pibusiness.videoedit.VideoMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The creator screen opened on its "video" tab: the shooting page (shoothigh presenter) is built; its record button
 * starts and stops each take, and its confirm button hands the takes, joined, to the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CreatorActivityTest {

    @Test
    public void theVideoTabOpensTheShootingPage() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qinpai://m.app.example/creator?tab=video"));
        intent.setClass(RuntimeEnvironment.getApplication(), CreatorActivity.class);
        CreatorActivity creator = (CreatorActivity) driver.start(intent);
        // Fragment transactions and other posted work run only when the main looper idles, so the
        // fragment list is read after this.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(creator.isFinishing());
        RecordTabFragment record = null;
        // If more than one RecordTabFragment is present, the last one wins; if none is present,
        // record stays null and the assertion below fails.
        for (Fragment f : creator.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordTabFragment) {
                record = (RecordTabFragment) f;
            }
        }
        // The shooting page's presenter made the record tab's view, and the pager shows that page.
        assertNotNull(record);
        assertNotNull(record.getView());
        ViewPager pager = creator.findViewById(R.id.record_view_pager);
        // Item 1 is the page that tab=video selects.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ProgramDriver.texts(creator).contains("拍视频"));
    }

    @Test
    public void theRecordButtonStopsEachTakeAndConfirmOpensTheEditor() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity creator = openVideoTab(driver);
        ShootHighRecordView page = ViewFinder.findView(creator.getWindow().getDecorView(), ShootHighRecordView.class);
        // The button, callback and dataModel fields are read by name through reflection, so
        // renaming them breaks these tests at run time, not at compile time.
        View record = ReflectionHelpers.getField(page, "recordButton");
        ShootHighMediaList takes = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "callback"), "dataModel");
        for (int take = 1; take <= 2; take++) {
            recordATake(driver, record);
            // The list grows by one per stop: after the first take its size is 1, after the second
            // it is 2.
            assertEquals(take, takes.getSize());
        }
        // the total is the takes' own lengths in ms (as the recorder's pace made them)
        long recorded = 0;
        // Each take's length is read from its own video file, e.g. takes of 1000 ms and 1100 ms
        // sum to 2100, which getTotalDuration must equal exactly.
        for (TPVideoBean take : takes.toTPVideoList()) {
            recorded += VideoMetadata.getVideoDuration(take.videoFile);
        }
        assertEquals(recorded, takes.getTotalDuration());
        // This keeps the confirm tap more than half a second away from the last record tap, the
        // same spacing recordATake uses.
        Thread.sleep(600);
        ((TextView) ReflectionHelpers.getField(page, "confirmButton")).performClick();
        Activity editor = creator;
        // Polls the driver about 30 times, 100 ms each (about 3 s), until the activity it returns
        // is no longer the creator.
        for (int i = 0; i < 30 && editor == creator; i++) {
            editor = driver.idle(100);
        }
        assertTrue(String.valueOf(editor), editor instanceof EditorActivity);
        // Two takes arrive as a single path, because the takes are joined before the editor opens.
        assertEquals(1, editor.getIntent().getStringArrayListExtra("paths").size());
    }

    @Test
    public void aTakesCoverOpensItsPreviewAndItsClearButtonAsksToDelete() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity creator = openVideoTab(driver);
        ShootHighRecordView page = ViewFinder.findView(creator.getWindow().getDecorView(), ShootHighRecordView.class);
        View record = ReflectionHelpers.getField(page, "recordButton");
        recordATake(driver, record);
        ViewGroup take = ViewFinder.findView(creator.getWindow().getDecorView(), RecordSegmentItemView.class);
        // the cover is the take's first child, the clear button its second
        Dialog before = ShadowDialog.getLatestDialog();
        take.getChildAt(0).performClick();
        driver.idle(500);
        // A cover click must open no dialog but must set the callback's videoPreviewPresenter.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(page, "callback"), "videoPreviewPresenter"));
        take.getChildAt(1).performClick();
        driver.idle(500);
        // A new dialog object appearing after the clear tap is the delete confirmation.
        assertTrue(ShadowDialog.getLatestDialog() != before);
    }

    /** The creator opened on its video tab, with camera and microphone granted. */
    private static Activity openVideoTab(ProgramDriver driver) throws Exception {
        // Permissions are granted before the activity starts, so checks made during start-up
        // already see them.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qinpai://m.app.example/creator?tab=video"));
        Activity creator = driver.start(intent.setClass(driver.app(), CreatorActivity.class));
        driver.idle(500);
        return creator;
    }

    /** One take: record and stop, the taps more than half a second apart (closer ones are dropped). */
    private static void recordATake(ProgramDriver driver, View record) throws Exception {
        // The sleeps pass real time between the two taps, and idle(1000) lets the recording run
        // and its stop be handled.
        Thread.sleep(600);
        record.performClick();
        driver.idle(1000);
        Thread.sleep(600);
        record.performClick();
        driver.idle(1000);
    }
}
