/*
 * Reuses the speech editor test's helpers to open the editor on the two recognised sentences, then
 * taps its title button. The text editor must get both sentences in "sentences_list". A sentence
 * is then changed and typed back to its own text, and after confirming through the panel's success
 * icon the original text remains and the changed form is gone.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorMainActivityTest;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The speech editor's title button opens the text editor on the recognised sentences. A sentence edited and typed
 * back to its own text keeps that text on confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechTextEditorActivityTest {
    @Test
    public void titleButtonOpensTheSentencesForTextEditing() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.start(new Intent(driver.app(), MainPageActivity.class));
        Navigator.openSpeechEditorMain(main, SpeechEditorMainActivityTest.recognisedClip(driver));
        Activity editor = SpeechEditorMainActivityTest.await(driver, "Good");

        // The button's label is the title string followed by " >".
        String title = editor.getString(R.string.speech_text_editor_title) + " >";
        ViewFinder.findText(editor.getWindow().getDecorView(), title).performClick();
        Activity front = driver.idle(500);

        assertEquals(SpeechTextEditorActivity.class, front.getClass());
        @SuppressWarnings("unchecked")
        List<Sentences> sentences = (List<Sentences>) front.getIntent().getSerializableExtra("sentences_list");
        // The json from recognisedClip holds two sentences.
        assertEquals(2, sentences.size());
        assertTrue(ProgramDriver.texts(front).toString(), ProgramDriver.texts(front).contains("Hello there"));

        View screen = front.getWindow().getDecorView();
        // Clicking the sentence opens it for editing; the idle lets the panel show.
        ViewFinder.findText(screen, "Hello there").performClick();
        driver.idle(100);
        TextView field = ViewFinder.findText(screen, "Hello there");
        // Two edits in a row leave the field with its first text, so confirming must keep "Hello
        // there".
        field.setText("Hello there!");
        field.setText("Hello there");
        // The panel class is loaded by name rather than imported.
        Object panel = ViewFinder.findView(screen, Class.forName(
                "com.taobao.tixel.magicwand.business.speechtexteditor.editor.SpeechEditorPanel"));
        ReflectionHelpers.<View>getField(panel, "successIcon").performClick();
        driver.idle(500);
        assertTrue(ProgramDriver.texts(front).toString(), ProgramDriver.texts(front).contains("Hello there"));
        assertTrue(ProgramDriver.texts(front).toString(), !ProgramDriver.texts(front).contains("Hello there!"));
    }
}
