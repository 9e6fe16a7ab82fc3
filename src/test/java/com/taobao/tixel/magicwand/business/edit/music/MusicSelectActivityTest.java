package com.taobao.tixel.magicwand.business.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The magicwand copy of the music page (the editor's audio menu opens it through Navigator.openMusicSelect; opened
 * here with the intent that method builds): the copyright notice lets the user on only once it is acknowledged,
 * remembers that, and the page lists the server's music.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicSelectActivityTest {
    @Test
    public void copyrightNoticeMustBeAcknowledgedThenTheMusicIsListed() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsHelper.putBoolean(editor, "music_copyright_warn", false);
        Navigator.openMusicSelect(editor, null);
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        // The music page is opened for a result under request code 13, and the test pins that
        // code.
        assertEquals(13, open.requestCode);
        MusicSelectActivity page = Robolectric.buildActivity(MusicSelectActivity.class, open.intent).setup().get();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MusicCopyRightWarnDialog && notice.isShowing());
        // Continue without the check box ticked must leave the notice showing.
        notice.findViewById(R.id.tv_continue).performClick();
        assertTrue("not acknowledged yet", notice.isShowing());
        notice.findViewById(R.id.check_box).performClick();
        notice.findViewById(R.id.tv_continue).performClick();
        assertFalse(notice.isShowing());
        assertTrue(PrefsHelper.getBoolean(page, "music_copyright_warn", false));

        List<String> texts = ProgramDriver.texts(page);
        // Polls up to 1500 times with a 20 ms sleep, about 30 s, idling the main looper each time
        // so that the loaded list can reach the page's views.
        for (int i = 0; i < 1500 && !texts.contains("Morning Walk"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            texts = ProgramDriver.texts(page);
        }
        assertTrue(texts.toString(), texts.contains("Morning Walk"));
    }
}
