package com.taobao.tixel.magicwand.business.speechtexteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorMainActivityTest;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speech editor's title button opens the text editor on the recognised sentences. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTextEditorActivityTest {
    @Test
    public void titleButtonOpensTheSentencesForTextEditing() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.start(new Intent(driver.app(), MainPageActivity.class));
        Navigator.openSpeechEditorMain(main, SpeechEditorMainActivityTest.recognisedClip(driver));
        Activity editor = SpeechEditorMainActivityTest.await(driver, "Good");

        String title = editor.getString(R.string.speech_text_editor_title) + " >";
        find(editor.getWindow().getDecorView(), title).performClick();
        Activity front = driver.idle(500);

        assertEquals(SpeechTextEditorActivity.class, front.getClass());
        @SuppressWarnings("unchecked")
        List<Sentences> sentences = (List<Sentences>) front.getIntent().getSerializableExtra("sentences_list");
        assertEquals(2, sentences.size());
        assertTrue(ProgramDriver.texts(front).toString(), ProgramDriver.texts(front).contains("Hello there"));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
