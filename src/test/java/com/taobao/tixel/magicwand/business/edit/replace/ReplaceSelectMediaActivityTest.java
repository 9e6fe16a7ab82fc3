package com.taobao.tixel.magicwand.business.edit.replace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In the editor, Cut, then Replace on the clip, opens the pick of a clip to replace it, limited to the clip's length. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceSelectMediaActivityTest {
    @Test
    public void replaceOpensThePickForAClipAsLong() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.startEditorOnPicture();

        ViewFinder.tap(editor, editor.getString(R.string.cut));
        driver.idle(300);
        // the clip's menu row scrolls: Replace sits past the first screenful
        View split = ViewFinder.findShownText(editor.getWindow().getDecorView(), editor.getString(R.string.split));
        while (!(split instanceof RecyclerView)) {
            split = (View) split.getParent();
        }
        ((RecyclerView) split).scrollToPosition(((RecyclerView) split).getAdapter().getItemCount() - 1);
        driver.idle(300);
        ViewFinder.tap(editor, editor.getString(R.string.replace));

        Activity front = driver.idle(500);
        assertEquals(ReplaceSelectMediaActivity.class, front.getClass());
        assertTrue(front.getIntent().hasExtra("key_limit_duration"));
    }
}
