package com.taobao.tixel.pibusiness.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.edit.EditorActivity;
import com.taobao.tixel.pibusiness.edit.header.EditorPlayerControlView;
import com.taobao.tixel.pibusiness.startup.SceneInitializer;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The music page, opened as the picture player opens it, first warns of music copyright (going on needs its box
 * ticked), then lists the server's music; closing it hands back no choice. Opened from the editor's Audio > Music,
 * the music used goes back to the editor's audio track, as a step that undo takes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MusicSelectActivityTest {
    @Test
    public void listsTheServersMusic() throws Exception {
        // in the scene the program's start sets (its check box icons)
        String bizLine = QPSession.getBizLine();
        SceneInitializer.init("qinpai");
        try {
            warnThenList();
        } finally {
            QPSession.init(bizLine);
        }
    }

    private static void warnThenList() throws Exception {
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.INSTANCE.openMusicSelect(player, null, false, 7);
        MusicSelectActivity page = ProgramDriver.startedForResult(player, 13, MusicSelectActivity.class);

        // on a first visit the copyright warning asks to tick its box before going on
        Dialog warn = ShadowDialog.getLatestDialog();
        View continueButton = ViewFinder.findText(warn.getWindow().getDecorView(), "Continue");
        continueButton.performClick();
        assertTrue(warn.isShowing());
        ViewFinder.findText(warn.getWindow().getDecorView(), page.getString(R.string.music_copyright_warn_check)).performClick();
        continueButton.performClick();
        assertFalse(warn.isShowing());

        // the list comes from the server on an io thread
        List<String> texts = ProgramDriver.texts(page);
        for (int i = 0; i < 1500 && !texts.contains("Morning Walk"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts = ProgramDriver.texts(page);
        }
        assertTrue(texts.toString(), texts.contains("Morning Walk"));

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals("none", shadowOf(page).getResultIntent().getStringExtra("action_type"));
    }

    @Test
    public void opensFromALinkAlone() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MusicSelectActivity.class)
                .setData(Uri.parse("qinpai://m.app.example/music_select?biz_scene=qinpai"));
        MusicSelectActivity page = Robolectric.buildActivity(MusicSelectActivity.class, link).setup().get();
        assertFalse(page.isFinishing());
    }

    @Test
    public void usedMusicLandsOnTheEditorsAudioTrack() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(ProgramDriver.writeClip(new File(driver.app().getCacheDir(), "pick.mp4")).getPath());
        Activity editor = driver.start(new Intent(driver.app(), EditorActivity.class).putStringArrayListExtra("paths", paths));
        driver.idle(1000);
        SharedPrefs.putBoolean(editor, "music_copyright_warn", true);
        ViewFinder.tap(editor, "Audio");
        driver.idle(100);
        ViewFinder.layOutOnScreen(editor.getWindow().getDecorView());
        ViewFinder.tap(editor, "Music");
        Activity page = driver.idle(500);
        assertEquals(MusicSelectActivity.class, page.getClass());

        // the list comes from the server, the tapped music downloads, then its use button shows
        ProgramDriver.idleWhile(1500, () -> ViewFinder.findShownText(page.getWindow().getDecorView(), "City Lights") == null);
        ViewFinder.tap(page, "City Lights");
        String use = page.getString(R.string.tp_music_use);
        for (int i = 0; i < 300 && ViewFinder.findShownText(page.getWindow().getDecorView(), use) == null; i++) {
            driver.idle(20);
            Thread.sleep(10);
        }
        ViewFinder.tap(page, use);
        assertEquals(editor, driver.idle(500));

        EditorModelHolder env = ReflectionHelpers.getField(((EditorActivity) editor).getPresenter(), "mBaseEnv");
        List<String> audio = new ArrayList<>();
        for (Object clip : env.getExporter().getClipsOfType(4)) {
            audio.add(((BaseClip) clip).getSourceId());
        }
        assertEquals("[City Lights]", audio.toString());

        // the music used is one step to undo
        View undo = ReflectionHelpers.getField(ViewFinder.findView(editor.getWindow().getDecorView(), EditorPlayerControlView.class), "undoButton");
        assertTrue(undo.isEnabled());
        undo.performClick();
        driver.idle(300);
        assertTrue(env.getExporter().getClipsOfType(4).isEmpty());
    }
}
