/*
 * Drives the editor under Robolectric through ProgramDriver, the way a user would. Tests open
 * EditorActivity with an intent carrying scene 1 and media paths, then click bottom-bar items with
 * nav. They reach presenters, the track manager and undo/redo buttons by reflection. The checks
 * cover both the editor's clip model and the engine that MarvelBox holds. Filter panels need
 * LoopbackServer started first so their files can be fetched. Some steps sleep 600 ms on the wall
 * clock, because the app drops a repeated tap or start within 500 ms.
 */
package com.taobao.tixel.magicwand.business.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;


import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.publish.PublishPlacardDialog;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.edit.bottom.NavAdapter;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.business.edit.header.PlayerControlView;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.export.VideoExportActivity;
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentItemView;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;
import com.taobao.tixel.pibusiness.cover.CoverSelectActivity;
import com.taobao.tixel.pibusiness.edit.editor.view.HScrollview;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.local.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The editor, opened the way Navigator.openEditorWithPaths opens it: scene 1 with the picked media's paths. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /**
     * Builds the editor's start intent from paths; with null paths it leaves the "paths" extra
     * out, which is the case withoutMediaItTellsAndCloses checks.
     */
    private static Intent editorIntent(ArrayList<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("scene", 1);
        return paths == null ? intent : intent.putStringArrayListExtra("paths", paths);
    }

    @Test
    public void opensThePickedPictureWithItsPanels() throws Exception {
        // A real 64 x 48 blue PNG in the cache directory, so the editor has a decodable picture to
        // open.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(pic.getAbsolutePath());

        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        Activity editor = driver.start(editorIntent(paths));
        driver.idle(1000);
        // The failure message names whatever activity is in front instead.
        assertTrue(String.valueOf(driver.front()), driver.front() instanceof EditorActivity);
        List<String> texts = ProgramDriver.texts(editor);
        // Every panel label must be among the texts the editor's screen shows; the list is printed
        // if one is missing.
        for (String panel : new String[] {"Export", "Cut", "Audio", "Word", "Sticker", "Filter", "Ratio"}) {
            assertTrue(panel + " in " + texts, texts.contains(panel));
        }

        // closing asks whether to leave without saving (a confirm dialog without a title)
        editor.findViewById(R.id.activity_back_id).performClick();
        // The back button's confirmation is the latest dialog; it must be showing and ask about
        // leaving without saving.
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        assertNotNull(ViewFinder.findShownText(leave.getWindow().getDecorView(), "Leave without saving your changes?"));
    }

    @Test
    public void withoutMediaItTellsAndCloses() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.start(editorIntent(null));
        // Either outcome passes: no activity came back from start, or the one that did is already
        // finishing.
        assertTrue(editor == null || editor.isFinishing());
        // The toast must match the read_data_fail string exactly.
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.read_data_fail)));
    }

    @Test
    public void swipingTheFilterPanelToACategoryBringsThatPageIntoScope() throws Exception {
        Activity editor = new ProgramDriver(null, false).startEditorOnPicture();
        LoopbackServer.start(0);
        // Filter is an item of the Cut menu, so Cut is opened first.
        nav(editor, "Cut");
        nav(editor, "Filter");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = ViewFinder.findView(dialog.getWindow().getDecorView(), ViewPager.class);
        // Waits until the pager has at least two pages, so page 1 exists to swipe to.
        ProgramDriver.idleWhile(300, () -> pager.getAdapter() == null || pager.getAdapter().getCount() < 2);
        pager.setCurrentItem(1);
        // The dialog presenter's currentPage must follow the pager to 1.
        assertEquals(1, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "presenter"), "currentPage"));
    }

    @Test
    public void aFilterAndANewWordAreUndoneAndRedone() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.startEditorOnPicture();
        TrackOperatorManager tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "trackOperatorManager");
        VideoClip clip = applyFilter(editor, "Sunny Hot 1");
        assertEquals("Sunny Hot 1", clip.getFilter().mMaterialDetail.getName());
        // A filter is recorded twice: on the model clip, and as the engine's qinpai_filter_name
        // extra on the same clip id.
        assertEquals("Sunny Hot 1", tracks.getMarvelEditor().editor.getClipExtra(clip.getClipId(), "qinpai_filter_name"));

        // Undo must clear both records; redo below is checked on the model only.
        undoButton(editor, "undoButton").performClick();
        driver.idle(300);
        assertNull(clip.getFilter());
        assertNull(tracks.getMarvelEditor().editor.getClipExtra(clip.getClipId(), "qinpai_filter_name"));
        undoButton(editor, "redoButton").performClick();
        driver.idle(300);
        assertEquals("Sunny Hot 1", clip.getFilter().mMaterialDetail.getName());

        // Word -> Add puts an empty word on a new text track; typed and closed, it is one step to undo.
        addWord(driver, editor, "Hello");
        // Word -> Add with typed text makes exactly one WordItem clip.
        assertEquals(1, words(tracks).size());
        String word = words(tracks).get(0).getClipId();
        assertEquals("Hello", tracks.getWordText(word));

        undoButton(editor, "undoButton").performClick();
        driver.idle(300);
        assertTrue(words(tracks).isEmpty());
        // After undo the engine no longer places the word's clip on any track.
        assertNull(tracks.getMarvelEditor().editor.getTrackIdOfClip(word));
    }

    @Test
    public void aSplitWordsPartMadeWholeVideoIsUndoneAndRedoneOnARowOfItsOwn() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        ArrayList<String> paths = new ArrayList<>();
        // A written video file in the cache, so the word has a timeline to be split on.
        paths.add(ProgramDriver.writeClip(new File(driver.app().getCacheDir(), "DCIM/walk.mp4")).getPath());
        Activity editor = driver.start(editorIntent(paths));
        driver.idle(1000);
        TrackOperatorManager tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "trackOperatorManager");
        addWord(driver, editor, "Hello");
        // split in its middle; Whole video on the second part moves it to a row of its own
        String first = words(tracks).get(0).getClipId();
        // Moves the playhead to the word's middle: its end time in µs halved, then divided by the
        // timeline scale that onSeekStart takes. For example, an end of 4,000,000 µs seeks to
        // 2,000,000 µs.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "editorPresenter"),
                "onSeekStart", ReflectionHelpers.ClassParameter.from(float.class, words(tracks).get(0).getEndTimeUs() / 2f / tracks.getTimelineScaleUs()));
        nav(editor, "Split");
        // After Split, the selected clip is the second part; the original id in first stays the
        // first part.
        Clip word = tracks.getSelectedClip();
        String before = word.getStartTimeUs() + "-" + word.getEndTimeUs();
        // The whole timeline as start-end in µs; the split part must not already span it, or the
        // later check would prove nothing.
        String whole = "0-" + tracks.getTimelineDurationUs();
        assertFalse(whole.equals(before));

        nav(editor, "Whole video");
        assertEquals(whole, word.getStartTimeUs() + "-" + word.getEndTimeUs());
        undoButton(editor, "undoButton").performClick();
        driver.idle(300);
        assertEquals(before, word.getStartTimeUs() + "-" + word.getEndTimeUs());
        undoButton(editor, "redoButton").performClick();
        driver.idle(300);
        MarvelBox engine = tracks.getMarvelEditor();
        // After redo, the engine's start and end for the part must match the model's full span.
        assertEquals(whole, engine.editor.getClipStartTimeUs(word.getClipId()) + "-" + engine.editor.getClipEndTimeUs(word.getClipId()));
        assertEquals(whole, word.getStartTimeUs() + "-" + word.getEndTimeUs());
        // the two parts are on rows of their own, each the track that the engine holds it on
        assertFalse(tracks.getOperatorOf(first) == tracks.getOperatorOf(word.getClipId()));
        for (String part : new String[] {first, word.getClipId()}) {
            // For each part, the row found by clip id is the same object as the row found by the
            // track id the engine reports.
            assertTrue(tracks.getOperatorOf(part) == tracks.getOperatorByTrackId(engine.editor.getTrackIdOfClip(part)));
        }
    }

    /** Word -> Add, the text typed, and the keyboard closed. */
    private static void addWord(ProgramDriver driver, Activity editor, String text) throws Exception {
        nav(editor, "Word");
        nav(editor, "Add");
        driver.idle(300);
        // The word input lives in wordPresenter's toolbar view, reached by reflection.
        EditText input = ViewFinder.findView(ReflectionHelpers.<View>getField(
                ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "wordPresenter"), "toolbar"), EditText.class);
        input.setText(text);
        // Relies on the input sitting two levels under the KeyBoardLayout.
        KeyBoardLayout keyboard = (KeyBoardLayout) input.getParent().getParent();
        // Reports the keyboard as closed, which commits the typed word as one undoable step.
        ReflectionHelpers.<KeyBoardLayout.KeyboardListener>getField(keyboard, "keyboardListener").onKeyboardStateChanged(false, 0);
        driver.idle(300);
    }

    @Test
    public void saveToLocalExportsTheVideoToAFile() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        // Logged in and with media permissions before the editor opens, so the export sheet can go
        // on to save locally.
        driver.logIn();
        ProgramDriver.grantMediaPermissions(driver.app());
        Activity editor = driver.startEditorOnPicture();
        // the export's guard against double taps (wall clock) also counts an earlier test's last tap
        Thread.sleep(600);
        ViewFinder.tap(editor, "Export");
        driver.idle(500);
        // the notice's own button: the main page's what's-new dialog, which may come up meanwhile, says the same
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PublishPlacardDialog && d.isShowing()) {
                d.findViewById(R.id.tv_got).performClick();
            }
        }
        driver.idle(500);
        // a user's second tap comes later than the export's guard against double taps (wall clock)
        Thread.sleep(600);
        // The sheet's save-locally entry, found by its string in the topmost dialog that shows it.
        ViewFinder.tapInDialog(editor.getString(R.string.publish_sheet_local));
        // idle gives back the activity in front, which must be the export page.
        Activity export = driver.idle(1000);
        assertEquals(VideoExportActivity.class, export.getClass());
        // The public Movies folder must then hold exactly one non-empty .mp4.
        File[] videos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);
    }

    @Test
    public void leavingSavesADraftThatOpensAgainWithItsEdits() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        driver.logIn();
        ProgramDriver.grantMediaPermissions(driver.app());
        Activity editor = driver.startEditorOnPicture();
        applyFilter(editor, "Ocean Hot 2");
        // back twice: out of the cut menu, then out of the editor
        for (int i = 0; i < 2; i++) {
            // A full key press, down then up, for each back.
            editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            driver.idle(300);
        }
        // Confirming the leave dialog is what saves the draft.
        ViewFinder.tapInDialog("OK");
        Activity main = driver.idle(500);
        assertTrue(editor.isFinishing());

        // the draft is written on a worker thread, then the main page's Drafts list shows it
        List<DraftContentItemView> drafts = new ArrayList<>();
        // collect appends to the same list on every pass; the wait ends at the first pass that
        // finds any item.
        ProgramDriver.idleWhile(300, () -> {
            collect(main.getWindow().getDecorView(), DraftContentItemView.class, drafts);
            return drafts.isEmpty();
        });
        assertEquals(1, drafts.size());
        Thread.sleep(600); // the app drops a start that comes within 500 ms of the last one
        drafts.get(0).performClick();
        Activity reopened = driver.idle(1000);
        assertEquals(EditorActivity.class, reopened.getClass());
        TrackOperatorManager tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(reopened, "presenter"), "trackOperatorManager");
        // The reopened draft's first clip is the picture, and its filter must have survived the
        // save and reload.
        VideoClip clip = (VideoClip) tracks.getClipEditor().getClips().get(0);
        assertEquals("Ocean Hot 2", clip.getFilter().mMaterialDetail.getName());
    }

    @Test
    public void makeCoverSavesTheFramePickedOnTheStripAndReturnsToTheEditor() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File clip = ProgramDriver.writeClip(new File(driver.app().getCacheDir(), "DCIM/clip.mp4"));
        Bitmap red = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The retriever answers for this clip's path with a red 720 x 1280 frame at 3,000,000 µs.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 3_000_000L, red);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(clip.getPath());
        Activity editor = driver.start(editorIntent(paths));
        driver.idle(1000);
        Thread.sleep(600); // the app takes no second start within half a second
        ViewFinder.tap(editor, editor.getString(R.string.make_cover));
        Activity cover = driver.idle(1000);
        assertEquals(CoverSelectActivity.class, cover.getClass());
        // the manual page's frame strip: a finger drags it to 4 s of the 5 s clip
        HScrollview strip = ViewFinder.findView(cover.getWindow().getDecorView(), HScrollview.class);
        // The drag target in pixels is four fifths of the strip's first inner child's width; for a
        // width of 1000 that is 800.
        int to = ((ViewGroup) strip.getChildAt(0)).getChildAt(0).getWidth() * 4 / 5;
        long t = SystemClock.uptimeMillis();
        // Down at to + 50, then ten moves 50 ms apart, each shifting left by a tenth of to + 30.
        // The last move lands on x = 20, where the finger lifts; with to = 800 the path runs 850,
        // 767, … 20.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, to + 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, to + 50 - (to + 30) * i / 10f, 10, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20, 10, 0));
        driver.idle(300);
        // Clears any earlier cover_path, so the read below sees only the path this save writes.
        QPSession.removeExtra("cover_path");
        ViewFinder.tap(cover, cover.getString(R.string.save));
        // the cover is captured, then written on a worker thread
        ProgramDriver.idleWhile(300, () -> !cover.isFinishing());
        // After the cover page finishes, the editor is back in front.
        assertEquals(editor, driver.idle(500));
        Bitmap saved = BitmapFactory.decodeFile(QPSession.getString("cover_path"));
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The saved cover's centre pixel must be red, the frame's colour.
        assertTrue("the clip's frame at 4 s", Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60);
    }

    /** Cut -> Filter, picks the filter (its file comes over HTTP) and completes the panel; the clip it went on. */
    private static VideoClip applyFilter(Activity editor, String filter) throws Exception {
        // Filter files are fetched over HTTP from this local server, so it must be running before
        // the panel loads them.
        LoopbackServer.start(0);
        nav(editor, "Cut");
        nav(editor, "Filter");
        TrackOperatorManager tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "trackOperatorManager");
        // The clip selected once the Cut menu is open is the one the filter goes on, and the one
        // returned.
        VideoClip clip = (VideoClip) tracks.getSelectedClip();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Waits until the panel shows the filter's name, after its list has loaded.
        ProgramDriver.idleWhile(300, () -> ViewFinder.findShownText(panel, filter) == null);
        ViewFinder.tapInDialog(filter);
        // Waits until the engine reports a non-zero lookup intensity for the clip, meaning the
        // filter reached it.
        ProgramDriver.idleWhile(300, () -> tracks.getMarvelEditor().editor.getLookupIntensity(clip.getClipId()) == 0);
        ReflectionHelpers.<View>getField(ViewFinder.findView(panel, BottomDialogBaseView.class), "completeButton").performClick();
        // The condition is always true, so this runs the looper for idleWhile's full bound to let
        // the panel's closing settle.
        ProgramDriver.idleWhile(10, () -> true);
        return clip;
    }

    /** Clicks the item of the editor's shown bottom bar that reads the text. */
    private static void nav(Activity editor, String text) throws InterruptedException {
        // Only shown lists backed by NavAdapter are searched; the first that holds the text gets
        // the click.
        ViewFinder.clickItemInShownLists(editor.getWindow().getDecorView(), NavAdapter.class, text);
        ProgramDriver.idleWhile(10, () -> true);
    }

    private static View undoButton(Activity editor, String which) {
        // which names the PlayerControlView field to read: "undoButton" or "redoButton".
        return ReflectionHelpers.getField(ViewFinder.findView(editor.getWindow().getDecorView(), PlayerControlView.class), which);
    }

    /**
     * Keeps only the clips that are WordItem, in getAllClips order.
     */
    private static List<Clip> words(TrackOperatorManager tracks) {
        List<Clip> words = new ArrayList<>();
        for (Clip c : tracks.getAllClips()) {
            if (c instanceof WordItem) {
                words.add(c);
            }
        }
        return words;
    }

    /**
     * Appends v itself and every descendant of the type, depth first; the list is never cleared,
     * so repeated calls add repeats.
     */
    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
