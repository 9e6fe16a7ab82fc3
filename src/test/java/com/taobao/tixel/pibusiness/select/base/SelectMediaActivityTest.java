/*
 * Opens the media select screen with the same config the editor's add button passes, after one
 * 1280x960 photo is put into the test media store. The activity started for request code 2 is
 * taken up, the pictures tab is opened by its title, and the first grid cell is clicked. Tapping
 * the finish text must then end the album with RESULT_OK and the picked file's path as the only
 * entry of the paths list.
 */
package com.taobao.tixel.pibusiness.select.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The editor's add button opens the album; the picked picture comes back to the editor when next is tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SelectMediaActivityTest {
    @Test
    public void pickedMediaGoesBackToTheEditor() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = TestMediaStore.putPhoto(editor.getApplication(), new File(editor.getCacheDir(), "DCIM/park.jpg"), 1280, 960);

        // the config that the editor's add button passes
        Navigator.INSTANCE.openMediaSelect(editor, new SelectConfig().setSupportMultiChoose(true)
                .setShowCamera(false).setShowAlbumTitle(true), 2);
        // Request code 2 must match the one passed to openMediaSelect. The helper returns the
        // SelectMediaActivity started for that code.
        SelectMediaActivity album = ProgramDriver.startedForResult(editor, 2, SelectMediaActivity.class);

        // the pictures tab
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.clickText(album, "Album picture");
        // The media list appears only after loading, so the search for a shown grid waits up to
        // 3000. A null result means no grid appeared.
        RecyclerView grid = ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 3000);
        assertNotNull("the device's media are listed", grid);
        ViewFinder.clickFirstItem(grid);
        // Idling lets the selection state update before finish is tapped, so the pick is included
        // in the result.
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.tap(album, album.getString(AppResources.StringRes2.album_select_finish));

        // The album finishes itself after setting the result instead of opening another screen.
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<String> paths = (ArrayList<String>) shadowOf(album).getResultIntent().getSerializableExtra("paths");
        assertEquals(1, paths.size());
        assertEquals(photo.getPath(), paths.get(0));
    }
}
