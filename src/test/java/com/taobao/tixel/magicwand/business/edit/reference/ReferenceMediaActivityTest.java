/*
 * Scrolls the editor's menu row to its end, then taps Reference and then Add reference, and
 * expects ReferenceMediaActivity in front.
 */
package com.taobao.tixel.magicwand.business.edit.reference;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In the editor, Reference, then Add reference, opens the page to pick the reference media. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceMediaActivityTest {
    @Test
    public void addReferenceOpensTheReferencePick() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity editor = driver.startEditorOnPicture();

        // the menu row scrolls: Reference sits past the first screenful
        View cut = ViewFinder.findShownText(editor.getWindow().getDecorView(), editor.getString(R.string.cut));
        // Climbs the parents of the Cut label until it reaches the RecyclerView that holds the
        // menu row.
        while (!(cut instanceof RecyclerView)) {
            cut = (View) cut.getParent();
        }
        ((RecyclerView) cut).scrollToPosition(((RecyclerView) cut).getAdapter().getItemCount() - 1);
        driver.idle(300);
        ViewFinder.tap(editor, editor.getString(R.string.reference));
        driver.idle(300);
        ViewFinder.tap(editor, editor.getString(R.string.add_reference));

        assertEquals(ReferenceMediaActivity.class, driver.idle(500).getClass());
    }
}
