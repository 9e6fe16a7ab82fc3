/*
 * Opens the older manual cover picker directly, after putting one 960x1280 picture into the test
 * media store. The test waits for the picture grid and taps its first item. The picker must then
 * finish with RESULT_OK and return, under "selected_img_path", the path of a file that exists.
 */
package com.taobao.tixel.magicwand.business.publish.cover.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older manual cover picker: the picture tapped in the album comes back as the cover. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OldManualSelectCoverActivityTest {
    @Test
    public void tappedPictureComesBackAsTheCover() throws Exception {
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        // putPhoto both writes the picture and makes it visible to the album, so the grid has an
        // item to tap.
        File photo = TestMediaStore.putPhoto(publish.getApplication(), new File(publish.getCacheDir(), "DCIM/cover.jpg"), 960, 1280);

        Intent open = new Intent(publish, ManualSelectCoverActivity.class);
        ManualSelectCoverActivity picker = Robolectric.buildActivity(ManualSelectCoverActivity.class, open).setup().get();

        // Waits, with a limit of 200 given to the helper, for the grid of the device's pictures to
        // show.
        RecyclerView grid = ViewFinder.waitForShownGrid(picker.getWindow().getDecorView(), 200);
        assertNotNull("the device's pictures are listed", grid);
        // A single tap on a picture both chooses it and closes the picker, so no confirm step
        // follows.
        ViewFinder.clickFirstItem(grid);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String picked = shadowOf(picker).getResultIntent().getStringExtra("selected_img_path");
        assertNotNull(picked);
        // The path is also the message if this check fails, so a wrong path shows up in the
        // report.
        assertTrue(picked, new File(picked).exists());
    }
}
