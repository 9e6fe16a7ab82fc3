package com.taobao.tixel.magicwand.business.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.preview.localvideo.VideoPreviewActivity;

import java.io.File;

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
        // The notice is the newest dialog right after the tap. Only after it is dismissed does the
        // video pick come to the front.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.dismiss();

        assertEquals(ExtractAudioSelectVideoActivity.class, driver.idle(500).getClass());
    }

    @Test
    public void theFullscreenButtonOpensThePreview() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // Puts one clip in the test media store, so the grid has a first item to tap.
        TestMediaStore.putClip(driver.app(), new File(driver.app().getCacheDir(), "DCIM/talk.mp4"), 12000L);
        Activity page = driver.start(new Intent(driver.app(), ExtractAudioSelectVideoActivity.class));
        RecyclerView grid = ViewFinder.waitForShownGrid(page.getWindow().getDecorView(), 3000);
        assertNotNull(grid);
        // Laying the grid out gives it its child views; without that, getChildAt(0) may have
        // nothing to return.
        ViewFinder.layOutOnScreen(grid);

        // the item's small fullscreen icon, the one of its pictures that listens for clicks
        ViewGroup item = (ViewGroup) grid.getChildAt(0);
        // Clicks every ImageView child that has a click listener. Only the first activity started
        // afterwards is checked.
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof ImageView && item.getChildAt(i).hasOnClickListeners()) {
                item.getChildAt(i).performClick();
            }
        }

        // The shadow records the started intent instead of launching it, so the preview is checked
        // by its target class name.
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
    }
}
