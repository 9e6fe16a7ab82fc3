/*
 * Puts one clip into the test media store, opens the edit pick through Navigator.openEditPick, and
 * takes the activity started for request code 2. The test waits for the shown grid, clicks its
 * first child and taps the finish text. The next started activity must be the quick editor, and
 * the pick page must be finishing. This class sets no SDK in @Config.
 */
package com.taobao.tixel.pibusiness.select.edit.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.quick.edit.QuickEditorActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The edit pick's local album: a picked clip goes on to the quick editor, and the pick page closes. */
@RunWith(RobolectricTestRunner.class)
public class BaseEditPickActivityTest {
    @Test
    public void pickedClipGoesToTheQuickEditor() throws Exception {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // 8000L is passed to putClip as the clip's length. The file goes under DCIM in the cache
        // directory.
        TestMediaStore.putClip(opener.getApplication(), new File(opener.getCacheDir(), "DCIM/walk.mp4"), 8000L);
        Navigator.openEditPick(opener, 0);
        BaseEditPickActivity pick = ProgramDriver.startedForResult(opener, 2, BaseEditPickActivity.class);

        RecyclerView grid = ViewFinder.waitForShownGrid(pick.getWindow().getDecorView(), 3000);
        assertNotNull("the device's clips are listed", grid);
        // The grid's first child view is clicked directly, not through clickFirstItem.
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.tap(pick, pick.getString(AppResources.StringRes2.album_select_finish));

        // The quick editor is started as a plain activity, so it is read from
        // getNextStartedActivity, not from the for-result list.
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(QuickEditorActivity.class.getName(), next.getComponent().getClassName());
        // Opening the editor also closes the pick page.
        assertTrue(pick.isFinishing());
    }
}
