/*
 * Opens the speech guide directly with the "media_path" extra and presses skip. It then checks
 * that the guide finishes, that the speech picker is the next activity started, and that
 * LoginManager's guide flag has gone from false to true.
 */
package com.taobao.tixel.magicwand.business.speecheditor.newguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.select.speech.SpeechVideoPickActivity;
import com.taobao.tixel.magicwand.common.user.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The speech editor's guide, opened the way the navigator opens it: its video under a skip button that goes on to the picker. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SpeechEditorNewGuideActivityTest {

    @Test
    public void skipOpensTheSpeechPickerAndMarksTheGuideSeen() {
        // as Navigator.openSpeechEditorNewGuide sends it: the guide clip in "media_path"
        Intent opened = new Intent().putExtra("media_path", "/sdcard/DCIM/speech_guide.mp4");
        // The flag must start false, or the final assert proves nothing.
        assertFalse(LoginManager.getInstance().hasShownSpeechGuide());

        Activity guide = Robolectric.buildActivity(SpeechEditorNewGuideActivity.class, opened).setup().get();
        TextView skip = ViewFinder.findText(guide.getWindow().getDecorView(), guide.getString(com.taobao.tixel.magicwand.R.string.skip));
        assertNotNull("the guide shows a skip button", skip);

        skip.performClick();

        assertTrue(guide.isFinishing());
        // The next started activity is read from the application's shadow and must be the speech
        // picker.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpeechVideoPickActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginManager.getInstance().hasShownSpeechGuide());
    }
}
