/*
 * Drives the editor under Robolectric to check materials that the engine holds as sub-projects: a
 * goods sticker from the sticker panel and a word template from the word panel. One further unit
 * test covers how the local sticker adapter binds its rows. The editor flows click bottom-bar
 * items, tap inside the latest dialog, and poll with ProgramDriver.idleWhile until assets are
 * copied or clips appear. They then press the panel's complete or close button. The track manager,
 * read by reflection from the presenter, gives both the clip model and the engine. subProjectTexts
 * switches the engine into a clip's sub-project and back again, so later queries see the main
 * project.
 */
package com.taobao.tixel.magicwand.business.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.edit.bottom.NavAdapter;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.business.edit.header.PlayerControlView;
import com.taobao.tixel.magicwand.business.edit.material.MaterialAdapter;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.sticker.LocalStickerAdapter;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerDataHelper;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The editor's materials that the engine adds as sub-projects: a good sticker (one undo step when applied,
 * dropped when its panel is closed) and a word template.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorMaterialsTest {

    @Test
    public void aGoodStickerShowsTheGoodsNameInItsSubProjectAndUndoNamesItsStep() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.startEditorOnPicture();
        TrackOperatorManager tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "trackOperatorManager");
        View panel = pickGoodSticker(editor, tracks);

        // clipOf also fails if more than one sticker clip exists.
        String clipId = clipOf(tracks, StickerTextData.class).getClipId();
        assertNotNull(clipId);
        // The sticker's sub-project holds a single text: the good's name.
        assertEquals(Collections.singletonList("Linen shirt"), subProjectTexts(tracks.getMarvelEditor(), clipId));

        // applied, the sticker is one step, which undo names: an added sticker
        ReflectionHelpers.<View>getField(ViewFinder.findView(panel, BottomDialogBaseView.class), "completeButton").performClick();
        // The idle lets the applied sticker be recorded as a step before undo is pressed.
        driver.idle(300);
        ReflectionHelpers.<View>getField(ViewFinder.findView(editor.getWindow().getDecorView(), PlayerControlView.class), "undoButton").performClick();
        driver.idle(300);
        // The toast joins the undo string, a fixed word and the sticker label. After undo, no
        // sticker clip is left in the model.
        assertEquals(editor.getString(R.string.undo) + "添加" + editor.getString(R.string.undo_sticker), ShadowToast.getTextOfLatestToast());
        assertNull(clipOf(tracks, StickerTextData.class));
    }

    @Test
    public void aGoodStickerIsDroppedWhenItsPanelIsClosed() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.startEditorOnPicture();
        TrackOperatorManager tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "trackOperatorManager");
        View panel = pickGoodSticker(editor, tracks);
        // the close button (not apply) cancels the sticker's step
        ReflectionHelpers.<View>getField(ViewFinder.findView(panel, BottomDialogBaseView.class), "closeButton").performClick();
        driver.idle(300);
        // No sticker clip remains and undo is disabled, so closing left no step behind.
        assertNull(clipOf(tracks, StickerTextData.class));
        assertFalse(ReflectionHelpers.<View>getField(ViewFinder.findView(editor.getWindow().getDecorView(), PlayerControlView.class), "undoButton").isEnabled());
    }

    @Test
    public void aLocalStickerBoundBeforeTheRowsAboveItShowsItsOwnPicture() {
        List<LocalMediaShowBean> pictures = new ArrayList<>();
        // Twelve pictures, each with a distinct path from p0 to p11, give the adapter more rows
        // than the ninth.
        for (int i = 0; i < 12; i++) {
            LocalMediaShowBean picture = new LocalMediaShowBean();
            picture.localMediaBean = new LocalImageBean();
            picture.localMediaBean.mediaPath = "/sdcard/DCIM/p" + i + ".png";
            pictures.add(picture);
        }
        // The data source just exposes the list by count and index.
        LocalStickerAdapter adapter = new LocalStickerAdapter(new FeedDataSource<LocalMediaShowBean>() {
            @Override
            public int getTotalCount() {
                return pictures.size();
            }

            @Override
            public LocalMediaShowBean getItem(int index) {
                return pictures.get(index);
            }
        }, null);
        // One holder, created with view type 0, is reused for both binds.
        RecyclerView.ViewHolder holder = adapter.createItemView(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        // a fast scroll binds the ninth row first
        adapter.onBindViewHolder(holder, 8);
        // mList keeps an entry per position, so binding position 8 first must put p8 at index 8.
        List<?> items = ReflectionHelpers.getField(adapter, "mList");
        assertEquals("/sdcard/DCIM/p8.png", ((BaseData) items.get(8)).mMaterialPath);
        // Binding position 0 afterwards must still give p0, so the earlier bind at index 8 did not
        // take its place.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("/sdcard/DCIM/p0.png", ((BaseData) items.get(0)).mMaterialPath);
    }

    /** Sticker -> Good sticker -> a good: the good's sticker is added; gives the sticker panel. */
    private static View pickGoodSticker(Activity editor, TrackOperatorManager tracks) throws InterruptedException {
        nav(editor, "Sticker");
        // The sticker panel is the latest dialog; its decor view is the root searched and tapped
        // below.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The panel is laid out on screen so that taps and text searches can reach its views.
        ViewFinder.layOutOnScreen(panel);
        ViewFinder.tapInDialog("Good sticker");
        // This waits until the goods list shows the good's name.
        shown(panel, "Linen shirt");
        // the panel copies the sticker's project out of the app's assets meanwhile
        ProgramDriver.idleWhile(300, () -> !new File(StickerDataHelper.Companion.getMarvelJsonPath()).isFile());
        ViewFinder.tapInDialog("Linen shirt");
        // This waits until the model holds a sticker clip, which is the good applied.
        ProgramDriver.idleWhile(300, () -> clipOf(tracks, StickerTextData.class) == null);
        return panel;
    }

    @Test
    public void aPickedWordTemplateIsAddedToTheWordTrack() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.startEditorOnPicture();
        TrackOperatorManager tracks = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "presenter"), "trackOperatorManager");
        nav(editor, "Word");
        nav(editor, "Word template");
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the panel turns to the first category, past the favorites page, whose templates load
        List<RecyclerView> grids = new ArrayList<>();
        // Polls up to 100 times. Each round idles 100 ms, sleeps 10 ms of real time for work off
        // the main thread, lays the panel out again and collects its shown material grids. If no
        // grid ever shows, grids.get(0) fails.
        for (int i = 0; i < 100 && grids.isEmpty(); i++) {
            driver.idle(100);
            Thread.sleep(10);
            ViewFinder.layOutOnScreen(panel);
            ViewFinder.shownLists(panel, MaterialAdapter.class, grids);
        }
        ViewFinder.clickFirstItem(grids.get(0));
        // A subProject clip in the engine shows that the template has been applied.
        ProgramDriver.idleWhile(300, () -> tracks.getMarvelEditor().editor.getClipIdsByType("subProject").isEmpty());
        ReflectionHelpers.<View>getField(ViewFinder.findView(panel, BottomDialogBaseView.class), "completeButton").performClick();
        driver.idle(500);

        WordItem word = clipOf(tracks, WordItem.class);
        // The word clip's text is the first template's text.
        assertEquals("Sunny Hot 1", word.getText());
        // the engine is back in the main project, which holds the template's clip
        assertTrue(tracks.getMarvelEditor().editor.getClipIdsByType("subProject").contains(word.getClipId()));
        assertEquals(Collections.singletonList("Sunny Hot 1"), subProjectTexts(tracks.getMarvelEditor(), word.getClipId()));
    }

    private static <T extends Clip> T clipOf(TrackOperatorManager tracks, Class<T> type) {
        // Scans every clip of the tracks. It returns null when no clip has the type and fails when
        // two do.
        T found = null;
        for (Clip c : tracks.getAllClips()) {
            if (type.isInstance(c)) {
                assertTrue("one clip of " + type, found == null);
                found = type.cast(c);
            }
        }
        return found;
    }

    /** The texts of the sub-project that the clip holds, as the engine keeps them. */
    private static List<String> subProjectTexts(MarvelBox engine, String clipId) {
        List<String> texts = new ArrayList<>();
        // The engine reads texts from whichever project is selected, so the clip's sub-project is
        // selected first.
        engine.editor.selectProjectByClip(clipId);
        for (String text : engine.editor.getClipIdsInAllTracks("text")) {
            // Each id of type "text" across the sub-project's tracks gives one entry, in the
            // engine's order.
            texts.add(engine.editor.getText(text));
        }
        // The switch back must follow, or the test's later engine queries would read the
        // sub-project.
        engine.editor.selectMainProject();
        return texts;
    }

    private static void shown(View panel, String text) throws InterruptedException {
        // The panel is laid out again on each poll, since items that arrive after a load are
        // placed only then. The wait goes on while the text isn't shown.
        ProgramDriver.idleWhile(300, () -> {
            ViewFinder.layOutOnScreen(panel);
            return ViewFinder.findShownText(panel, text) == null;
        });
    }

    /** Clicks the item of the editor's shown bottom bar that reads the text. */
    private static void nav(Activity editor, String text) throws InterruptedException {
        ViewFinder.clickItemInShownLists(editor.getWindow().getDecorView(), NavAdapter.class, text);
        // The condition never turns false, so the wait lasts idleWhile's full bound after the
        // click.
        ProgramDriver.idleWhile(10, () -> true);
    }
}
