package com.taobao.tixel.pibusiness.edit.music.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.edit.EditorActivity;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The editor's Audio > Sound effect, on a 5 s clip: a picked effect is added at the playhead. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SoundEffectAddTest {
    private Activity editor;

    /** Opens the editor on a clip, puts the playhead at the fraction, adds the first sound effect. */
    private EditorModelHolder addSoundEffect(float at) throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(ProgramDriver.writeClip(new File(driver.app().getCacheDir(), "pick.mp4")).getPath());
        Thread.sleep(600);
        Navigator.openEditor(main, paths, "", 0);
        editor = driver.idle(1000);
        EditorModelHolder env = ReflectionHelpers.getField(((EditorActivity) editor).getPresenter(), "mBaseEnv");
        env.getExporter().seekToRatio(at);

        ViewFinder.tap(editor, "Audio");
        driver.idle(100);
        ViewFinder.layOutOnScreen(editor.getWindow().getDecorView());
        ViewFinder.tap(editor, "Sound effect");
        driver.idle(500);
        View panel = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            panel = d instanceof AddMusicDialog ? d.getWindow().getDecorView() : panel;
        }
        shown(panel, "Sunny Hot 1");
        ViewFinder.tapInDialog("Sunny Hot 1");
        // the effect downloads, then offers its use button
        shown(panel, "使用");
        ViewFinder.tapInDialog("使用");
        driver.idle(500);
        return env;
    }

    /** Lets the panel load (laid out on the screen) until it shows the text. */
    private static void shown(View panel, String text) throws InterruptedException {
        ProgramDriver.idleWhile(300, () -> {
            ViewFinder.layOutOnScreen(panel);
            return ViewFinder.findShownText(panel, text) == null;
        });
    }

    @Test
    public void aSoundEffectGetsTheSoundEffectMenu() throws Exception {
        addSoundEffect(0f);
        List<String> menu = ProgramDriver.texts(editor);
        assertTrue(menu.toString(), menu.contains("Volume"));
        assertFalse("no voice change for a sound effect", menu.contains("Voice change"));
    }

    @Test
    public void audioAddedAfterTheStartKeepsItsLength() throws Exception {
        EditorModelHolder env = addSoundEffect(0.4f);
        AudioClip clip = env.getExporter().getSelectedClip();
        // at 2 s, the 6 s effect is cut to the clip's end: 3 s on the timeline, and so in the engine
        assertTrue(clip.getStartTimeUs() == 2_000_000 && clip.getDurationUs() == 3_000_000);
        MarvelBox engine = env.getMarvel();
        assertEquals("2000000-5000000", engine.editor.getClipStartTimeUs(clip.getClipId()) + "-"
                + engine.editor.getClipEndTimeUs(clip.getClipId()));
    }
}
