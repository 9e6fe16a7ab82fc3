package com.taobao.android.ugcvision.template.modules.mediapick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.widget.MediaHolderView;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The template media picker opens from its page link; the link's clip durations become the slots
 * to fill, the first one waiting for a pick.
 */
@RunWith(RobolectricTestRunner.class)
public class UGCMediaPickActivityTest {
    @Test
    public void linkOpensThePickerWithOneSlotPerClip() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        shadowOf(driver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Nav.from(driver.app()).toUri(PageUrlConstants.TEMPLATE_LOCAL + "?mode=1&restrict=3000,5000&tid=t1");
        Activity page = driver.idle(500);

        assertEquals(UGCMediaPickActivity.class, page.getClass());
        assertTrue(ProgramDriver.texts(page).toString(), ProgramDriver.texts(page).contains("Pick 2 clips"));
        ViewGroup slots = page.findViewById(AppResources.IdResources.ll_holder_container);
        assertEquals(2, slots.getChildCount());
        assertEquals(1, ((MediaHolderView) slots.getChildAt(0)).mState);
        assertEquals(0, ((MediaHolderView) slots.getChildAt(1)).mState);
    }
}
