package com.taobao.tixel.magicwand.business.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In the editor, Audio, then Extract audio, shows the copyright notice once; past it, the page to pick the video opens. */
@RunWith(RobolectricTestRunner.class)
public class ExtractAudioSelectVideoActivityTest {
    @Test
    public void extractAudioShowsTheNoticeThenTheVideoPick() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.startEditorOnPicture();

        ViewFinder.tap(editor, editor.getString(R.string.audio));
        driver.idle(300);
        ViewFinder.tap(editor, editor.getString(R.string.extract_audio));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.dismiss();

        assertEquals(ExtractAudioSelectVideoActivity.class, driver.idle(500).getClass());
    }
}
