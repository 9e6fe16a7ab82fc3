/*
 * Two public helpers here are reused by the text editor test. recognisedClip writes the files the
 * speech pick would leave behind and returns one SpeechResultBean for them; await polls until a
 * given text shows. The first test opens the editor through the navigator from the main page. The
 * second goes through the whole app, from the picker link to the editor, then cuts a word and
 * undoes the cut, checking the player's length in microseconds each time. logOut runs after each
 * test, because the sign-in state is static.
 */
package com.taobao.tixel.magicwand.business.speecheditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.speecheditor.bottom.SpeechEditorBottomView;
import com.taobao.tixel.magicwand.business.speecheditor.editor.wordview.WordTextView;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.view.marvelplayer.MarvelPlayerControlView;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The speech editor, opened with a clip's recognised speech as the speech pick opens it: it shows the words. */
@RunWith(RobolectricTestRunner.class)
public class SpeechEditorMainActivityTest {

    /** The speech pick's output for one clip: the recognition json beside the extracted audio. */
    public static ArrayList<SpeechResultBean> recognisedClip(ProgramDriver driver) throws Exception {
        // The audio sits in the extra-audio dir with a 4000 ms duration registered for its path.
        String audio = StoragePaths.getExtraAudioDir() + "clip_1.aac";
        Files.write(new File(audio).toPath(), new byte[] {0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(audio),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        File json = new File(driver.app().getCacheDir(), "clip_1.json");
        // The recognition has two sentences, 0–1500 and 1500–4000 ms, each with two word timings.
        // Together they cover the full 4000 ms of the audio and the bean.
        Files.write(json.toPath(), ("{\"status\":200,\"sentences\":[{\"beginTime\":0,\"endTime\":1500,\"text\":\"Hello there\","
                + "\"words\":[{\"beginTime\":0,\"endTime\":700,\"text\":\"Hello\"},{\"beginTime\":700,\"endTime\":1500,\"text\":\"there\"}]},"
                + "{\"beginTime\":1500,\"endTime\":4000,\"text\":\"Good day\","
                + "\"words\":[{\"beginTime\":1500,\"endTime\":2500,\"text\":\"Good\"},{\"beginTime\":2500,\"endTime\":4000,\"text\":\"day\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        File video = new File(driver.app().getCacheDir(), "clip_1.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
        // The bean carries the video path, the 4000 ms length and a one-entry list with the json
        // path.
        return new ArrayList<>(Collections.singletonList(
                new SpeechResultBean(video.getPath(), 4000, Collections.singletonList(json.getPath()))));
    }

    /** Lets the editor's loading thread finish and the main looper run what it posts back. */
    public static Activity await(ProgramDriver driver, String text) throws Exception {
        // Polls up to 300 rounds of a 100 ms sleep plus a 100 ms idle. It returns the front
        // activity whether or not the text appeared, so callers make their own asserts.
        Activity front = driver.idle(100);
        for (int i = 0; i < 300 && !ProgramDriver.texts(front).contains(text); i++) {
            Thread.sleep(100);
            front = driver.idle(100);
        }
        return front;
    }

    @Test
    public void showsTheRecognisedWords() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.start(new Intent(driver.app(), MainPageActivity.class));
        Navigator.openSpeechEditorMain(main, recognisedClip(driver));
        // "Good" belongs to the second sentence of the json, so seeing it shows the recognition
        // was read.
        Activity editor = await(driver, "Good");

        assertEquals(SpeechEditorMainActivity.class, editor.getClass());
        assertTrue(ProgramDriver.texts(editor).toString(), ProgramDriver.texts(editor).containsAll(
                java.util.Arrays.asList("Hello", "there", "Good", "day")));
    }

    @After
    public void logOut() {
        // Signs out so the next test starts signed out.
        Login.logout();
    }

    /**
     * The speech cut's picker imports a picked video: its sound is taken out, uploaded and recognised, and the
     * editor opens on the words, with the video on its main track. Delete cuts a chosen word's 0.4 s out of the
     * track; a touch on the seek bar leaves the cut, and the player's undo puts it back.
     */
    @Test
    public void aPickedVideoIsImportedWithItsRecognisedWordsAndAWordCutFromItIsUndone() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // Puts a 12000 ms clip into the test media store for the picker to list.
        TestMediaStore.putClip(driver.app(), new File(driver.app().getCacheDir(), "DCIM/talk.mp4"), 12000L);
        driver.startToMainPage();
        Activity main = driver.logIn();
        // Marking the guide as seen makes the link open the picker instead of the guide, whose
        // skip leads to the picker.
        LoginManager.getInstance().markSpeechGuideShown();
        new UrlRouter().check(main, "qinpai://m.app.example/speech_video_picker");
        Activity pick = driver.idle(500);
        ViewFinder.waitForShownGrid(pick.getWindow().getDecorView(), 600);
        // Waits for the clip's "00:12" label, 12000 ms shown as minutes and seconds, before
        // tapping it.
        for (int i = 0; i < 200 && !ProgramDriver.texts(pick).contains("00:12"); i++) {
            driver.idle(50);
        }
        ViewFinder.tap(pick, "00:12");
        driver.idle(100);
        ViewFinder.tap(pick, pick.getString(com.taobao.tixel.magicwand.R.string.select_finish));

        Activity editor = pick;
        // The import extracts the sound, uploads it and recognises it, so this polls up to 300
        // rounds of 50 ms for the editor.
        for (int i = 0; i < 300 && !(editor instanceof SpeechEditorMainActivity); i++) {
            Thread.sleep(50);
            editor = driver.idle(50);
        }
        assertEquals(SpeechEditorMainActivity.class, editor.getClass());
        // The editor's "speech_param" extra holds one bean, and its recognition file exists on
        // disk.
        ArrayList<?> speech = (ArrayList<?>) editor.getIntent().getSerializableExtra("speech_param");
        assertEquals(1, speech.size());
        assertTrue(new File(((SpeechResultBean) speech.get(0)).getIdentifyPathList().get(0)).isFile());

        View screen = editor.getWindow().getDecorView();
        ProgramDriver.idleWhile(3000, () -> ViewFinder.findView(screen, WordTextView.class) == null);
        MarvelBox box = MarvelBox.factory.build(editor);
        // 12000 ms is 12,000,000 µs, the whole clip on the main track.
        assertEquals(12000000L, box.player.getDurationUs());
        ViewFinder.findView(screen, WordTextView.class).performClick();
        ReflectionHelpers.<View>getField(ViewFinder.findView(screen, SpeechEditorBottomView.class), "deleteButton").performClick();
        driver.idle(100);
        // The cut takes the word's 0.4 s out: 12,000,000 − 400,000 = 11,600,000 µs.
        assertEquals(11600000L, box.player.getDurationUs());
        SeekBar bar = ViewFinder.findView(screen, SeekBar.class);
        // A down and up at (1, 1) on the seek bar must leave the cut in place.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(11600000L, box.player.getDurationUs());
        ReflectionHelpers.<View>getField(ViewFinder.findView(screen, MarvelPlayerControlView.class), "undoButton").performClick();
        driver.idle(100);
        // Undo restores the full 12,000,000 µs.
        assertEquals(12000000L, box.player.getDurationUs());
    }
}
