/*
 * Builds EditorActivity from two 720x1280 photos and an 8 s clip, then reaches its model holder
 * through reflection on getPresenter's mBaseEnv. The first test plays and pauses, then cuts and
 * deletes a picture and steps through undo and redo. After each step assertClips checks that the
 * track, the engine and the player's duration agree. The second test closes a TTSDialog before its
 * voices load and expects nothing to reopen it or end the editor. The third test shows and hides a
 * WordExtraPresenter and checks, through a presenter lifecycle listener, which of its pages stay
 * in scope.
 */
package com.taobao.tixel.pibusiness.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.edit.header.EditorPlayerControlView;
import com.taobao.tixel.pibusiness.edit.tts.TTSDialog;
import com.taobao.tixel.pibusiness.edit.word.extra.WordExtraPresenter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.PresenterLifecycleListener;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The editor plays its project, and a deleted clip is undone and redone in the engine and on the track alike (the time text shows the length back). */
@RunWith(RobolectricTestRunner.class)
public class EditorEngineTest {
    @Test
    public void playsAndUndoesADeleteOnceOnTheTrack() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File dir = driver.app().getCacheDir();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(ProgramDriver.writePhoto(new File(dir, "a.jpg"), 720, 1280).getPath());
        paths.add(ProgramDriver.writePhoto(new File(dir, "b.jpg"), 720, 1280).getPath());
        paths.add(TestMediaStore.putClip(driver.app(), new File(dir, "c.mp4"), 8000).getPath());
        Activity editor = driver.start(new Intent(driver.app(), EditorActivity.class).putStringArrayListExtra("paths", paths));
        driver.idle(1000);
        // getPresenter is called by name and mBaseEnv is read through reflection, so renaming
        // either breaks this test.
        EditorModelHolder env = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(editor, "getPresenter"), "mBaseEnv");

        View play = control(editor, "playButton");
        play.performClick();
        driver.idle(1500);
        play.performClick();
        driver.idle(1000);
        // After roughly 1.5 s of play the time reads 00:01 of 00:14, the project's length: two 3 s
        // pictures plus the 8 s clip, as the bounds 0, 3, 6, 14 below show.
        assertEquals("00:01 / 00:14", ((TextView) control(editor, "progressText")).getText().toString());

        tap(driver, editor, "Cut"); // the first picture, under the play head
        tap(driver, editor, "Delete");
        // Deleting one 3 s picture leaves two clips: the other picture from 0 to 3 s and the clip
        // from 3 to 11 s.
        assertClips(env, 0, 3, 11);
        control(editor, "undoButton").performClick();
        driver.idle(300);
        // Undo restores all three clips, with bounds 0-3, 3-6 and 6-14 s.
        assertClips(env, 0, 3, 6, 14);
        assertTrue(((TextView) control(editor, "progressText")).getText().toString().endsWith(" / 00:14"));
        // A single undo empties the history, so the Cut and Delete taps together recorded at most
        // one step.
        assertFalse(control(editor, "undoButton").isEnabled());
        control(editor, "redoButton").performClick();
        driver.idle(300);
        assertClips(env, 0, 3, 11);
        // In the same way, a single redo empties the redo history.
        assertFalse(control(editor, "redoButton").isEnabled());
    }

    @Test
    public void voiceDialogClosedBeforeItsVoicesLoad() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(ProgramDriver.writePhoto(new File(driver.app().getCacheDir(), "a.jpg"), 720, 1280).getPath());
        Activity editor = driver.start(new Intent(driver.app(), EditorActivity.class).putStringArrayListExtra("paths", paths));
        driver.idle(1000);
        EditorModelHolder env = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(editor, "getPresenter"), "mBaseEnv");

        TTSDialog dialog = new TTSDialog(editor, env);
        dialog.show();
        // idle(500) lets the pending voice load finish after the dismissal; the dialog must stay
        // closed and the editor must not finish.
        dialog.dismiss(); // closed at once, while the voice list still loads
        driver.idle(500);
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void hidingTheWordPanelTakesItsOpenPageOutOfScope() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(ProgramDriver.writePhoto(new File(driver.app().getCacheDir(), "a.jpg"), 720, 1280).getPath());
        Activity editor = driver.start(new Intent(driver.app(), EditorActivity.class).putStringArrayListExtra("paths", paths));
        driver.idle(1000);
        EditorModelHolder env = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(editor, "getPresenter"), "mBaseEnv");
        WordExtraPresenter extra = new WordExtraPresenter(editor, env, page -> { });
        ((ViewGroup) editor.findViewById(android.R.id.content)).addView(extra.getView(), new FrameLayout.LayoutParams(-1, 600));
        driver.idle(300);
        List<BasePresenter2> inScope = new ArrayList<>();
        // The listener only records enter and exit events that happen after it is registered. The
        // last check therefore needs page 0 to enter scope during the show and hide calls.
        BasePresenter2.onSegmentSelected(new PresenterLifecycleListener() {
            public void onPresenterCreate(BasePresenter2 p) { }
            public void onPresenterEnterScope(BasePresenter2 p) { inScope.add(p); }
            public void onPresenterExitScope(BasePresenter2 p) { inScope.remove(p); }
            public void onPresenterDestroy(BasePresenter2 p) { }
        });
        extra.show(2); // the effect tab
        driver.idle(300);
        extra.hide();
        driver.idle(300);
        TitleListPagerAdapter pages = ReflectionHelpers.getField(extra, "pagerAdapter");
        // Page 2, the tab that was open, must have left scope, while page 0 must be in scope.
        assertFalse(inScope.contains(pages.getItemAt(2)));
        assertTrue(inScope.contains(pages.getItemAt(0)));
    }

    /** The main track's clips from bound to bound (seconds), each once, as the track and the engine hold them. */
    private static void assertClips(EditorModelHolder env, long... bounds) {
        MarvelBox engine = env.getMarvel();
        List<BaseClip> clips = env.getExporter().getMainTrack().getClips();
        List<String> ids = new ArrayList<>();
        for (BaseClip clip : clips) {
            ids.add(clip.getClipId());
            // Clip i spans bounds[i] to bounds[i+1] seconds, converted to µs. For example, bounds
            // (0, 3, 11) expects 0-3000000 and then 3000000-11000000. Having more clips than
            // bounds minus one throws ArrayIndexOutOfBoundsException.
            long start = bounds[ids.size() - 1] * 1000000, end = bounds[ids.size()] * 1000000;
            // Start and end are compared as one string, so a failure shows both values at once.
            // The same pair is then checked in the engine, by clip id.
            assertEquals(start + "-" + end, clip.getStartTimeUs() + "-" + clip.getEndTimeUs());
            assertEquals(start + "-" + end, engine.editor.getClipStartTimeUs(clip.getClipId()) + "-" + engine.editor.getClipEndTimeUs(clip.getClipId()));
        }
        // The engine's child ids under the first clip's parent must match the track's order
        // exactly. An empty track fails here at ids.get(0).
        assertEquals(ids, engine.editor.getClipIds(engine.editor.getParentId(ids.get(0))));
        // The player's duration must equal the last bound, e.g. 11 s becomes 11000000 µs.
        assertEquals(bounds[bounds.length - 1] * 1000000, engine.player.getDurationUs());
    }

    private static View control(Activity editor, String name) {
        // Reads a control of the EditorPlayerControlView by field name through reflection.
        return ReflectionHelpers.getField(ViewFinder.findView(editor.getWindow().getDecorView(), EditorPlayerControlView.class), name);
    }

    /** Clicks the item of the editor's shown bottom bar that reads the text. */
    private static void tap(ProgramDriver driver, Activity editor, String text) throws Exception {
        // Only items in lists that are currently shown are searched for the text; idle(300) then
        // lets the tap's effects run.
        ViewFinder.clickItemInShownLists(editor.getWindow().getDecorView(), RecyclerView.Adapter.class, text);
        driver.idle(300);
    }
}
