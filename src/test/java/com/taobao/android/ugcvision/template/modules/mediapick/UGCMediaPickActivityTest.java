package com.taobao.android.ugcvision.template.modules.mediapick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.nav.Nav;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.widget.MediaHolderView;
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
 * to fill, the first one waiting for a pick. Once both are filled, a tap on a slot opens its clip's trim page.
 */
@RunWith(RobolectricTestRunner.class)
public class UGCMediaPickActivityTest {
    @Test
    public void linkOpensThePickerWithOneSlotPerClipAndAFilledSlotOpensTheTrimPage() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        ProgramDriver.grantMediaPermissions(driver.app());
        TestMediaStore.putClip(driver.app(), new File(driver.app().getCacheDir(), "clip.mp4"), 8000);
        TPControllerInstance.relase();
        Nav.from(driver.app()).toUri(PageUrlConstants.TEMPLATE_LOCAL + "?scene=relatedGoods&mode=1&restrict=3000,5000&tid=t1");
        Activity page = driver.idle(500);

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
        assertEquals(ClipLocalVideoActivity.class, driver.idle(500).getClass());
        TPControllerInstance.relase();
    }
}
