package com.taobao.tixel.pibusiness.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.startup.SceneInitializer;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The music page, opened as the picture player opens it, first warns of music copyright (going on needs its box
 * ticked), then lists the server's music; closing it hands back no choice.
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
}
