/*
 * Starts the editor on a picture, clicks the clickable ImageView children of the EditorView track,
 * and expects the album picker in front with multi-choice enabled in its SelectConfig.
 */
package com.taobao.tixel.magicwand.business.select.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.edit.editor.view.EditorView;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In the editor, the track's add button opens the album to pick more clips, several at once. */
@RunWith(RobolectricTestRunner.class)
public class SelectMediaActivityTest {
    @Test
    public void addButtonOpensTheAlbumForMoreClips() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.startEditorOnPicture();

        ViewGroup track = ViewFinder.findView(editor.getWindow().getDecorView(), EditorView.class);
        // Only direct children of the track are checked, and every ImageView child with a click
        // listener is clicked, not one particular view.
        for (int i = 0; i < track.getChildCount(); i++) {
            View child = track.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) {
                child.performClick();
            }
        }
        Activity front = driver.idle(500);

        assertEquals(SelectMediaActivity.class, front.getClass());
        // The config arrives as a Serializable extra named media_select_config.
        assertTrue(((SelectConfig) front.getIntent().getSerializableExtra("media_select_config")).isSupportMultiChoose());
    }
}
