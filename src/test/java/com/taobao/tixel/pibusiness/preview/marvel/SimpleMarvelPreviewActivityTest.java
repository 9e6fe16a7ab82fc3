/*
 * Checks SimpleMarvelPreviewActivity as ScriptGenManager.openPreview opens it for one clip of a
 * generated project. The test builds a two-clip project with MarvelBox, exports it as a draft into
 * the item's project path and records the project under the item. It then opens the preview by
 * clip id. The preview must play that clip's 4 s range, and its button must pause it and switch
 * its icon. The session's business line is switched to "qinpai" for the test and restored
 * afterwards.
 */
package com.taobao.tixel.pibusiness.preview.marvel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenManager;
import com.taobao.tixel.pibusiness.startup.SceneInitializer;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preview of a generated video's clip, opened the way ScriptGenManager.openPreview opens it in the scene the
 * program's start sets (StartupManager's "qinpai", where the native:// link to the project's draft.json with the
 * clip's id becomes a qinpai:// one): it plays the clip's range and its button pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleMarvelPreviewActivityTest {
    @Test
    public void playsTheClipOfTheGeneratedProjectAndTheButtonPausesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The current business line is saved so that the finally block can put it back.
        String bizLine = QPSession.getBizLine();
        SceneInitializer.init("qinpai");
        try {
            openAndPlay(app);
        } finally {
            // Restored even if the test fails, so later tests run under the previous business
            // line.
            QPSession.init(bizLine);
        }
    }

    private static void openAndPlay(Application app) throws Exception {
        // the generated project: a 4 s clip then a 6 s one, exported as a draft into the item's project folder
        MarvelBox box = MarvelBox.factory.build(app);
        // The clip range is in microseconds: 0 to 4,000,000 is 4 s. The returned id names this
        // clip when the preview is opened.
        String first = box.editor.addMainClip(ProgramDriver.writeClip(new File(app.getCacheDir(), "gen/a.mp4")).getPath(), 0, 4_000_000);
        // A second 6 s clip makes the whole project 10 s.
        box.editor.addMainClip(ProgramDriver.writeClip(new File(app.getCacheDir(), "gen/b.mp4")).getPath(), 0, 6_000_000);
        JSONObject item = new JSONObject();
        item.put("result", new JSONArray());
        ScriptGenManager.INSTANCE.putItem("item1", item);
        String projectPath = ScriptGenManager.INSTANCE.getProjectPath("item1", "p1");
        AtomicReference<Boolean> saved = new AtomicReference<>();
        // The export is asynchronous and reports success through the callback into saved.
        new MarvelDraftAction("p1").exportProject(box.getProject2(), projectPath + "/draft_1", saved::set);
        // Idles up to 300 rounds while the callback has not yet run.
        ProgramDriver.idleWhile(300, () -> saved.get() == null);
        assertTrue(saved.get());
        JSONObject entry = new JSONObject();
        entry.put("projectId", "p1");
        entry.put("projectPath", projectPath);
        // The entry ties projectId p1 to its path under the item, so openPreview can find the
        // draft.
        item.getJSONArray("result").add(entry);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject args = new JSONObject();
        args.put("itemId", "item1");
        args.put("projectId", "p1");
        JSONObject media = new JSONObject();
        // Only the first clip's id is given, so the preview covers that clip alone.
        media.put("draftTrackClipIds", first);
        args.put("media", media);
        ScriptGenManager.INSTANCE.openPreview(page, args);
        Intent open = shadowOf(page).getNextStartedActivity();
        // The target is resolved through the package manager, as a launch would resolve it, rather
        // than read from the intent's component.
        assertEquals(SimpleMarvelPreviewActivity.class.getName(), open.resolveActivity(app.getPackageManager()).getClassName());

        Activity preview = Robolectric.buildActivity(SimpleMarvelPreviewActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ViewFinder.findText(preview.getWindow().getDecorView(), "视频预览"));
        ViewGroup bar = (ViewGroup) ViewFinder.findView(preview.getWindow().getDecorView(), SeekBar.class).getParent();
        // The bar's first child is the play button; its third child, read below, is the time text.
        ImageView button = (ImageView) bar.getChildAt(0);
        // prepared, it plays the first clip's 4 s of the 10 s project
        assertTrue(EditorModelHolder.factory.obtain(preview).getMarvel().isPlaying());
        // The time text shows the first clip's 4 s, not the project's 10 s.
        assertEquals("00:04", ((TextView) bar.getChildAt(2)).getText().toString());
        // While playing, the button shows the stop drawable.
        assertEquals(AppResources.DrawableRes.ic_editor_stop, shadowOf(button.getDrawable()).getCreatedFromResId());

        // The click pauses playback at once, and the icon flips to play.
        button.performClick();
        assertFalse(EditorModelHolder.factory.obtain(preview).getMarvel().isPlaying());
        assertEquals(AppResources.DrawableRes.ic_editor_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
