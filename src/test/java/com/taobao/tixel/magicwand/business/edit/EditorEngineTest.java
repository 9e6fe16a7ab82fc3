/*
 * Drives the video editor under Robolectric through ProgramDriver and checks that the playback
 * engine and the track model agree. Each test starts the editor on pictures and an 8000-long clip,
 * then presses player controls, bottom-bar items and undo/redo, or drags the timeline with
 * synthetic touches. It then compares the clock text and each clip's bounds as both the track
 * model and the engine hold them. The helpers reach private views and the presenter's track
 * manager through ReflectionHelpers, so they depend on those field names. Every test builds its
 * own driver and editor, so tests share no state.
 */
package com.taobao.tixel.magicwand.business.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.edit.bottom.NavAdapter;
import com.taobao.tixel.magicwand.business.edit.editor.view.EditorTrackCoverEditView;
import com.taobao.tixel.magicwand.business.edit.header.PlayerControlView;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The editor's engine plays the project, and keeps its clips where the track shows them as the user edits. */
@RunWith(RobolectricTestRunner.class)
public class EditorEngineTest {

    @Test
    public void playMovesTheTimeUntilPausedAndStopsAtTheEnd() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.startEditorOnPicture(); // a picture lasts 3 s
        // One button both starts and pauses playback; each click toggles it.
        View play = control(editor, "playButton");
        play.performClick();
        driver.idle(1500);
        // The clock shows whole seconds, so 1.5 s of play reads as 00:01.
        assertEquals("00:01 / 00:03", time(editor));
        play.performClick();
        driver.idle(1000);
        // Paused, a further second of idling leaves the clock where it was.
        assertEquals("00:01 / 00:03", time(editor));
        play.performClick();
        driver.idle(3000);
        // Playing 3 more seconds would pass 4.5 s, but the clock holds at the 3 s length.
        assertEquals("00:03 / 00:03", time(editor));
        // it completed at the end: playing again starts over
        play.performClick();
        driver.idle(1500);
        assertEquals("00:01 / 00:03", time(editor));
    }

    @Test
    public void copyAndDeleteMoveTheEngineClipsAsTheTrackAndUndoStopsAtTheUsersSteps() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File dir = driver.app().getCacheDir();
        ArrayList<String> paths = new ArrayList<>();
        // Two pictures and the 8000-long clip give the expected track 0-3, 3-6, 6-14 s, with each
        // picture taking 3 s.
        paths.add(ProgramDriver.writePhoto(new File(dir, "a.jpg"), 720, 1280).getPath());
        paths.add(ProgramDriver.writePhoto(new File(dir, "b.jpg"), 720, 1280).getPath());
        paths.add(TestMediaStore.putClip(driver.app(), new File(dir, "c.mp4"), 8000).getPath());
        Activity editor = driver.start(new Intent(driver.app(), EditorActivity.class).putExtra("scene", 1)
                .putStringArrayListExtra("paths", paths));
        driver.idle(1000);
        // The presenter's track manager is read by reflection; it gives both the clip model and
        // the engine.
        TrackOperatorManager tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "trackOperatorManager");
        assertClips(tracks, 0, 3, 6, 14);

        nav(editor, "Cut"); // selects the first picture, under the play head
        nav(editor, "Copy");
        // The copy adds a 3 s picture and pushes the video from 6-14 to 9-17, so the track grows
        // from 14 to 17 s.
        assertClips(tracks, 0, 3, 6, 9, 17);
        // 10 s falls inside the video, which now spans 9-17 s.
        drag(driver, editor, tracks, 10_000_000); // into the clip
        assertEquals("00:10 / 00:17", time(editor));
        nav(editor, "Cut");
        nav(editor, "Delete");
        // Deleting the video leaves the three 3 s pictures, ending at 9 s.
        assertClips(tracks, 0, 3, 6, 9);

        View undo = control(editor, "undoButton");
        View redo = control(editor, "redoButton");
        // Two undos revert the delete and the copy. After them undo is disabled, so the import and
        // the Cut selections added no steps.
        for (int i = 0; i < 2; i++) {
            undo.performClick();
            // The idle lets each undo be applied before the next click.
            driver.idle(300);
        }
        assertClips(tracks, 0, 3, 6, 14);
        assertFalse(undo.isEnabled());
        // Two redos repeat the copy and the delete, ending at 9 s with nothing left to redo.
        for (int i = 0; i < 2; i++) {
            redo.performClick();
            driver.idle(300);
        }
        assertClips(tracks, 0, 3, 6, 9);
        assertFalse(redo.isEnabled());
    }

    @Test
    public void eachClipKeepsTheTransitionGivenToIt() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File dir = driver.app().getCacheDir();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            paths.add(ProgramDriver.writePhoto(new File(dir, name), 720, 1280).getPath());
        }
        Activity editor = driver.start(new Intent(driver.app(), EditorActivity.class).putExtra("scene", 1)
                .putStringArrayListExtra("paths", paths));
        driver.idle(1000);
        TrackOperatorManager tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "trackOperatorManager");
        List<VideoClip> clips = tracks.getClipEditor().getClips();
        TransferData fade = new TransferData();
        // The transition's material fields are filled with the cache dir and an empty detail; only
        // durations are checked.
        fade.mMaterialPath = dir.getPath();
        fade.mMaterialDetail = new MaterialDetail();
        // The same fade goes on two clips with different durations, 0.3 s and 0.8 s in
        // microseconds. The first clip's value must survive the second call.
        tracks.getClipEditor().addTransition(clips.get(0), fade, 300_000L);
        tracks.getClipEditor().addTransition(clips.get(1), fade, 800_000L);
        MarvelBox engine = tracks.getMarvelEditor();
        // The engine keeps the duration by clip id, so each id must give back its own value.
        assertEquals(300_000L, engine.editor.getTransitionDurationUs(clips.get(0).getClipId()));
        assertEquals(800_000L, engine.editor.getTransitionDurationUs(clips.get(1).getClipId()));
    }

    @Test
    public void aClipCopiedOverAnotherTakesItsAudioFlag() {
        VideoClip muted = new VideoClip(2);
        muted.setAudioEnabled(false);
        VideoClip target = new VideoClip(2);
        // copyFrom must carry the disabled audio flag over to the target.
        target.copyFrom(muted);
        assertFalse(target.isAudioEnabled());
    }

    /** The main track's clips from bound to bound (seconds), as the track and the engine hold them, and the engine's length. */
    private static void assertClips(TrackOperatorManager tracks, long... bounds) {
        MarvelBox engine = tracks.getMarvelEditor();
        List<VideoClip> clips = tracks.getClipEditor().getClips();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < clips.size(); i++) {
            String id = clips.get(i).getClipId();
            ids.add(id);
            // Clip i spans bounds[i] to bounds[i+1], so n clips need n+1 bounds. Seconds scale to
            // microseconds, e.g. bounds 6 and 14 give 6000000-14000000.
            long start = bounds[i] * 1000000, end = bounds[i + 1] * 1000000;
            // Start and end are joined into one string so that a failure shows both.
            assertEquals(start + "-" + end, clips.get(i).getStartTimeUs() + "-" + clips.get(i).getEndTimeUs());
            assertEquals(start + "-" + end, engine.editor.getClipStartTimeUs(id) + "-" + engine.editor.getClipEndTimeUs(id));
        }
        // The engine's track holding the first clip must list the model's ids in the same order.
        // An empty clip list fails at ids.get(0).
        assertEquals(ids, engine.editor.getClipIds(engine.editor.getTrackIdOfClip(ids.get(0))));
        // The player's length must equal the last bound, e.g. 17 s gives 17000000.
        assertEquals(bounds[bounds.length - 1] * 1000000, engine.player.getDurationUs());
    }

    /** Drags the timeline with a finger until the play head is at the time. */
    private static void drag(ProgramDriver driver, Activity editor, TrackOperatorManager tracks, long timeUs) throws Exception {
        EditorTrackCoverEditView timeline = ViewFinder.findView(editor.getWindow().getDecorView(), EditorTrackCoverEditView.class);
        // getTrackViewWidth is private, so it is called by reflection.
        int width = ReflectionHelpers.callInstanceMethod(timeline, "getTrackViewWidth");
        // timelineScaleUs is the time that one track width covers, so a time change maps to pixels
        // as delta * width / scale. Moving the finger left by dx moves the play head later.
        float dx = (float) (timeUs - tracks.getCursorTimeUs()) * width / tracks.getTimelineScaleUs();
        // Every event shares the down time t, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        float x = timeline.getWidth() / 2f, y = timeline.getHeight() / 2f;
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // past the touch slop, the timeline takes the finger; then it scrolls with it
        x -= 20;
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, x, y, 0));
        // Ten moves of dx/10, 16 ms apart, carry the finger the full dx.
        for (int i = 1; i <= 10; i++) {
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 + i * 16, MotionEvent.ACTION_MOVE, x - dx * i / 10, y, 0));
        }
        // the finger rests before it lifts, so the timeline doesn't fling on
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x - dx, y, 0));
        // The idle lets the scroll settle and the play head and clock update.
        driver.idle(500);
    }

    private static String time(Activity editor) {
        // The text reads position then length, e.g. "00:10 / 00:17".
        return ((TextView) control(editor, "timeText")).getText().toString();
    }

    private static View control(Activity editor, String name) {
        // name is a private field of the player control view, such as playButton, undoButton or
        // timeText.
        return ReflectionHelpers.getField(ViewFinder.findView(editor.getWindow().getDecorView(), PlayerControlView.class), name);
    }

    /** Clicks the item of the editor's shown bottom bar that reads the text. */
    private static void nav(Activity editor, String text) throws InterruptedException {
        ViewFinder.clickItemInShownLists(editor.getWindow().getDecorView(), NavAdapter.class, text);
        // The condition never turns false, so the wait ends on idleWhile's own bound and not on
        // any editor state.
        ProgramDriver.idleWhile(10, () -> true);
    }
}
