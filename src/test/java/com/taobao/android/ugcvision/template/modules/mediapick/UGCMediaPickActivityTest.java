package com.taobao.android.ugcvision.template.modules.mediapick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.nav.Nav;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.widget.MediaHolderView;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The template media picker opens from its page link; the link's clip durations become the slots
 * to fill, the first one waiting for a pick. Once both are filled, a tap on a slot opens its clip's trim page, whose
 * Next gives the slot the part of the slot's length that was chosen, showing the clip's picture. The grid and
 * the folder list show the app's own cells.
 */
@RunWith(RobolectricTestRunner.class)
public class UGCMediaPickActivityTest {
    @Test
    public void linkOpensThePickerWithOneSlotPerClipAndAFilledSlotIsTrimmedToItsLength() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        ProgramDriver.grantMediaPermissions(driver.app());
        TestMediaStore.putClip(driver.app(), new File(driver.app().getCacheDir(), "clip.mp4"), 8000);
        Activity page = openPicker(driver);

        assertEquals(UGCMediaPickActivity.class, page.getClass());
        assertTrue(ProgramDriver.texts(page).toString(), ProgramDriver.texts(page).contains("Pick 2 clips"));
        ViewGroup slots = page.findViewById(AppResources.IdResources.ll_holder_container);
        assertEquals(2, slots.getChildCount());
        assertEquals(1, ((MediaHolderView) slots.getChildAt(0)).mState);
        assertEquals(0, ((MediaHolderView) slots.getChildAt(1)).mState);

        RecyclerView grid = ViewFinder.waitForShownGrid(page.getWindow().getDecorView(), 300);
        ViewFinder.clickFirstItem(grid);
        ViewFinder.clickFirstItem(grid);
        assertEquals(2, ((MediaHolderView) slots.getChildAt(1)).mState);
        slots.getChildAt(1).performClick();
        Activity trim = driver.idle(500);
        assertEquals(ClipLocalVideoActivity.class, trim.getClass());
        // the trim page takes the slot's length from the clip (the device's extractor reads its video track); its
        // Next hands the part back to the slot
        long slot = GlobalData.getInstance(page).clips.get(1).duration;
        ProgramDriver.idleWhile(300, () -> !ProgramDriver.texts(trim).contains(slot / 1000 + "s"));
        trim.findViewById(R.id.img_ok).performClick();
        GlobalData.PickedItem item = GlobalData.getInstance(page).findByIndex(1);
        for (int i = 0; i < 300 && item.clipPath == null; i++) {
            driver.idle(10);
        }
        assertEquals("0," + slot, item.clipTimeRange);
        assertTrue(new File(item.clipPath).isFile());
        // the part shows the clip's picture (its first frame is blue)
        MediaMetadataRetriever part = new MediaMetadataRetriever();
        part.setDataSource(item.clipPath);
        assertEquals(0xFF3A7BD5, part.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC).getPixel(0, 0));
        assertEquals(page, driver.front());
        TPControllerInstance.relase();
    }

    @Test
    public void theGridShowsTheAppsCellsMarkingClipsTooShortForTheSlotAndThePickedOne() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File dir = driver.app().getCacheDir();
        TestMediaStore.putClips(driver.app(), new File[] {new File(dir, "long.mp4"), new File(dir, "short.mp4")}, new long[] {8000, 2000});
        Activity page = openPicker(driver);
        RecyclerView grid = ViewFinder.waitForShownGrid(page.getWindow().getDecorView(), 300);
        ViewFinder.layOutOnScreen(grid);

        View longCell = (View) ViewFinder.findText(grid, "00:08").getParent(), shortCell = (View) ViewFinder.findText(grid, "00:02").getParent();
        // a cell keeps its layout's height where no picture loads
        assertEquals(Math.round(120 * page.getResources().getDisplayMetrics().density), longCell.getHeight());
        // and its picture fills it, so that the picture's request is given a size
        assertEquals(longCell.getHeight(), longCell.findViewById(AppResources.IdResources.iv_thumbnail).getHeight());
        assertEquals(View.GONE, longCell.findViewById(AppResources.IdResources.iv_disable).getVisibility());
        assertEquals(View.VISIBLE, shortCell.findViewById(AppResources.IdResources.iv_disable).getVisibility());
        longCell.performClick();
        ViewFinder.layOutOnScreen(grid);
        assertTrue(((View) ViewFinder.findText(grid, "00:08").getParent()).findViewById(AppResources.IdResources.tv_selected_mark).isShown());
        // the folder list's cells show each folder's name and count
        page.findViewById(AppResources.IdResources.ll_folder).performClick();
        View folders = page.findViewById(AppResources.IdResources.fl_folderlist_container);
        ViewFinder.layOutOnScreen(folders);
        View camera = (View) ViewFinder.findText(folders, "Camera").getParent();
        assertEquals("2", ((TextView) camera.findViewById(AppResources.IdResources.tv_folder_count)).getText().toString());
        TPControllerInstance.relase();
    }

    @Test
    public void aLinkWithMoreSlotNamesThanSlotsNamesEachSlotAndDropsTheRest() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        ProgramDriver.grantMediaPermissions(driver.app());
        Activity page = openPicker(driver, "restrict=3000,5000&segment_desc=Opening,Middle,Ending");
        assertEquals(page, driver.front());
        assertTrue(ProgramDriver.texts(page).toString(), ProgramDriver.texts(page).contains("Opening") && ProgramDriver.texts(page).contains("Middle"));
        assertFalse(ProgramDriver.texts(page).contains("Ending"));
        TPControllerInstance.relase();
    }

    /** Opens the picker by its page link, with slots of 3 s and 5 s. */
    private static Activity openPicker(ProgramDriver driver) throws Exception {
        return openPicker(driver, "restrict=3000,5000&tid=t1");
    }

    private static Activity openPicker(ProgramDriver driver, String query) throws Exception {
        TPControllerInstance.relase();
        Nav.from(driver.app()).toUri(PageUrlConstants.TEMPLATE_LOCAL + "?scene=relatedGoods&mode=1&" + query);
        return driver.idle(500);
    }
}
