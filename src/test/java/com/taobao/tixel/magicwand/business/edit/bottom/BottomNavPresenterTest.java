/*
 * Robolectric tests that open the editor on one written clip through startEditorOnClip and drive
 * its bottom menus through nav. nav clicks a NavAdapter item by its text, then runs queued work.
 * Each test builds its own ProgramDriver. Tests reach the editor's private state by reflection:
 * tracks reads the TrackOperatorManager, which holds the clips, the playhead and the MarvelBox
 * editor. Panels are found with ShadowDialog.getLatestDialog, so a test reads a panel right after
 * the nav call that opened it and before another dialog shows.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;


import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.business.edit.ftrans.FTransDialog;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.music.MusicSelectActivity;
import com.taobao.tixel.magicwand.business.edit.progress.EditProgressView;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerDataHelper;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.pibusiness.cover.CoverProjectUtils;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.io.File;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The editor's bottom menus on a picked video: the audio volume slider, the music library, Done, a sticker's Whole
 * video, the titles that Sort's and Speed's panels join from two labels, Speed's duration line, and the progress
 * bar's pin and delete buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomNavPresenterTest {

    @Test
    public void volumeSliderChangesTheVolumeWithoutStartingPlayback() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = startEditorOnClip(driver);
        // The selected clip is captured after Cut and before Volume opens its slider dialog, so
        // the assertion below checks the volume of that same clip.
        nav(editor, "Cut");
        Clip clip = tracks(editor).getSelectedClip();
        nav(editor, "Volume");
        // The slider is the first SeekBar found in the newest dialog, which is the Volume panel
        // just opened.
        SeekBar bar = ViewFinder.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class);
        int before = bar.getProgress();
        // Each down/up pair of left keys steps the SeekBar down by its key increment. The 50 ms
        // idle after each pair lets the change reach the editor before the next press.
        for (int i = 0; i < 3; i++) {
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
            driver.idle(50);
        }
        assertTrue(bar.getProgress() < before);
        // Progress is a percentage and clip volume a fraction, so progress 70 matches volume 0.7 ×
        // 100, within a delta of 1.
        assertEquals(bar.getProgress(), tracks(editor).getMarvelEditor().editor.getClipVolume(clip.getClipId()) * 100, 1);
        // The header presenter's isPlaying flag is read through two private fields. Moving the
        // slider must leave it false.
        assertFalse(ReflectionHelpers.<Boolean>getField(
                ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "headerPresenter"), "isPlaying"));
    }

    @Test
    public void musicLibraryPickLandsOnTheAudioTrack() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = startEditorOnClip(driver);
        PrefsHelper.putBoolean(editor, "music_copyright_warn", true);
        nav(editor, "Audio");
        nav(editor, "Music");
        Activity music = driver.idle(500);
        assertEquals(MusicSelectActivity.class, music.getClass());

        ViewFinder.tap(music, "City Lights");
        // the music downloads, then its use button shows
        View use = null;
        // Polls up to 300 rounds of a 20 ms idle plus a 10 ms sleep. The real sleep gives
        // background work time to finish, and only a use button that is actually shown ends the
        // loop.
        for (int i = 0; i < 300 && use == null; i++) {
            driver.idle(20);
            Thread.sleep(10);
            use = shownView(music.getWindow().getDecorView(), com.taobao.taopai.business.R.id.music_choose_btn);
        }
        assertNotNull("the picked music's use button", use);
        use.performClick();
        assertEquals(editor, driver.idle(500));

        // Collects the source id of every MusicClip on the tracks. The string compare needs
        // exactly one, City Lights, so a duplicate or a missing clip both fail.
        List<String> names = new ArrayList<>();
        for (Clip c : tracks(editor).getAllClips()) {
            if (c instanceof MusicClip) {
                names.add(c.getSourceId());
            }
        }
        assertEquals("[City Lights]", names.toString());
    }

    @Test
    public void doneLeavesTheMainProjectSelected() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        ProgramDriver.grantMediaPermissions(driver.app());
        Activity editor = startEditorOnClip(driver);
        // a project that has a cover made for it
        MarvelBox box = tracks(editor).getMarvelEditor();
        // Adds a cover_edit sub-project, which must not come back null. selectMainProject then
        // switches back, so Export starts from the main project.
        assertNotNull(CoverProjectUtils.Companion.ensureSubProject(box, "cover_edit", 12_000_000L));
        box.editor.selectMainProject();

        ViewFinder.tap(editor, "Export");
        driver.idle(500);
        assertEquals("", box.getProjectId());
    }

    @Test
    public void identificationWordOpensItsPanelAfterACollection() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // Starting the main page first runs the program start that registers the scene's config,
        // which the loop below then empties.
        driver.startToMainPage();
        Activity editor = startEditorOnClip(driver);
        // a collection under memory pressure clears what the scene's config, registered at start, holds only softly
        for (Object held : ReflectionHelpers.<Map<String, Object>>getField(ConfigRegistry.instance.getConfig(), "cache").values()) {
            if (held instanceof Reference) {
                ((Reference<?>) held).clear();
            }
        }
        nav(editor, "Word");
        nav(editor, "Subtitles");
        Dialog panel = ShadowDialog.getLatestDialog();
        // The Subtitles panel must still come up as a shown FTransDialog, even with its softly
        // held config entries cleared.
        assertTrue(panel instanceof FTransDialog && panel.isShowing());
    }

    @Test
    public void sortAndSpeedPanelsReadAsWords() throws Exception {
        Activity editor = startEditorOnClip(new ProgramDriver(null, false));
        nav(editor, "Cut");
        nav(editor, "Sort");
        Dialog sort = ShadowDialog.getLatestDialog();
        assertNotNull(ViewFinder.findText(sort.getWindow().getDecorView(), "Album video Sort"));
        sort.dismiss();
        nav(editor, "Speed");
        View speed = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(ViewFinder.findText(speed, "Normal Speed"));
        // the duration line begins with the lengths, as its colours are placed
        assertNotNull(ViewFinder.findText(speed, "5s > 5s long"));
    }

    @Test
    public void aGoodStickerJustAppliedIsMadeWholeVideo() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = startEditorOnClip(driver);
        nav(editor, "Sticker");
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Laying the panel out on screen gives its views sizes and positions, so the taps in the
        // dialog can hit them.
        ViewFinder.layOutOnScreen(panel);
        ViewFinder.tapInDialog("Good sticker");
        // Each idleWhile keeps idling, up to its limit of 300, while its condition holds. The
        // three waits are for the sticker list to show Linen shirt, for the marvel json file to
        // exist, and for the applied sticker to become the selected clip.
        ProgramDriver.idleWhile(300, () -> ViewFinder.findShownText(panel, "Linen shirt") == null);
        ProgramDriver.idleWhile(300, () -> !new File(StickerDataHelper.Companion.getMarvelJsonPath()).isFile());
        ViewFinder.tapInDialog("Linen shirt");
        ProgramDriver.idleWhile(300, () -> !(tracks(editor).getSelectedClip() instanceof StickerTextData));
        // Confirms the sticker panel through its private completeButton, read by reflection.
        ReflectionHelpers.<View>getField(ViewFinder.findView(panel, BottomDialogBaseView.class), "completeButton").performClick();
        driver.idle(300);

        // The sticker is captured while it is still selected. Whole video must then span it from 0
        // to the timeline duration; on a timeline of 12 000 000 µs the expected string is
        // "0-12000000".
        Clip sticker = tracks(editor).getSelectedClip();
        nav(editor, "Whole video");
        assertEquals("0-" + tracks(editor).getTimelineDurationUs(), sticker.getStartTimeUs() + "-" + sticker.getEndTimeUs());
    }

    @Test
    public void progressBarPinAddsAPointAndDeleteRemovesIt() throws Exception {
        Activity editor = startEditorOnClip(new ProgramDriver(null, false));
        nav(editor, "Progress bar");
        tracks(editor).setPlayhead(2_500_000L);
        EditProgressView panel = ViewFinder.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditProgressView.class);
        ViewGroup top = ReflectionHelpers.getField(panel, "topContainer");
        // the pin icon, between the label and the delete button
        top.getChildAt(2).performClick();
        // Because the condition is always true, this idles up to its limit of 10, flushing the
        // pin's queued work before the count is read.
        ProgramDriver.idleWhile(10, () -> true);
        // After one pin the tracker must hold 2 time points. The delete button below must then
        // leave none.
        assertEquals(2, tracks(editor).getProgressTracker().getTimePoints().size());
        ReflectionHelpers.<View>getField(panel, "deleteButton").performClick();
        ProgramDriver.idleWhile(10, () -> true);
        assertTrue(tracks(editor).getProgressTracker().getTimePoints().isEmpty());
    }

    /** Opens the editor the way the album hands it one picked 12 s clip. */
    private static Activity startEditorOnClip(ProgramDriver driver) throws Exception {
        // Writes the clip under the cache dir's DCIM folder, then passes its path as the only
        // entry of paths, with scene 1. The 1000 idle after start lets the editor load the clip
        // before any test taps.
        File clip = ProgramDriver.writeClip(new File(driver.app().getCacheDir(), "DCIM/holiday.mp4"));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(clip.getAbsolutePath());
        Activity editor = driver.start(new Intent(driver.app(), EditorActivity.class).putExtra("scene", 1)
                .putStringArrayListExtra("paths", paths));
        driver.idle(1000);
        return editor;
    }

    private static TrackOperatorManager tracks(Activity editor) {
        // Both presenter and trackOperatorManager are private fields read by name, so renaming
        // either one breaks every test here.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "trackOperatorManager");
    }

    /** Clicks the item of the editor's shown bottom bar that reads the text. */
    private static void nav(Activity editor, String text) throws InterruptedException {
        // Searches only shown lists backed by NavAdapter, so the same text elsewhere on screen is
        // not clicked. The idle after the click runs up to its limit of 10.
        ViewFinder.clickItemInShownLists(editor.getWindow().getDecorView(), NavAdapter.class, text);
        ProgramDriver.idleWhile(10, () -> true);
    }

    /**
     * Depth-first search that returns the first view with the id that is also shown, so an
     * inflated but hidden button is skipped. It returns null when no match is found.
     */
    private static View shownView(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownView(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
