/*
 * Drives the manual cover picker from a bare host activity, as the editor's background-picture
 * dialog would open it. A photo is placed in the test media store and the navigator opens the
 * picker for result. The test taps the first grid cell and expects the picker to finish with
 * RESULT_OK and an existing file path under "selected_img_path".
 */
package com.taobao.tixel.pibusiness.cover.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The picture picker that the editor's background-picture dialog opens hands back the tapped picture at once. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ManualSelectCoverActivityTest {
    @Test
    public void tappedPictureComesBack() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The photo is registered through TestMediaStore so that the picker's grid has at least
        // one picture to list.
        File photo = TestMediaStore.putPhoto(editor.getApplication(), new File(editor.getCacheDir(), "DCIM/wall.jpg"), 1280, 960);

        Navigator.openManualSelectCover(editor, 15);
        // The 15 must match the request code given to openManualSelectCover, or startedForResult
        // cannot pair the host with the started picker.
        ManualSelectCoverActivity picker = ProgramDriver.startedForResult(editor, 15, ManualSelectCoverActivity.class);

        // A null result means no grid was shown within 3000 ms, which the next assertion reports
        // with its message.
        RecyclerView grid = ViewFinder.waitForShownGrid(picker.getWindow().getDecorView(), 3000);
        assertNotNull("the device's pictures are listed", grid);
        ViewFinder.clickFirstItem(grid);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String picked = shadowOf(picker).getResultIntent().getStringExtra("selected_img_path");
        assertNotNull(picked);
        // The returned path is only required to exist on disk, so any listed picture passes, not
        // just the one written above.
        assertTrue(picked, new File(picked).exists());
    }
}
