package com.taobao.tixel.pibusiness.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pibusiness.creator.record.RecordTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The creator screen opened on its "video" tab: the shooting page (shoothigh presenter) is built. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CreatorActivityTest {

    @Test
    public void theVideoTabOpensTheShootingPage() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qinpai://m.app.example/creator?tab=video"));
        intent.setClass(RuntimeEnvironment.getApplication(), CreatorActivity.class);
        CreatorActivity creator = (CreatorActivity) driver.start(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(creator.isFinishing());
        RecordTabFragment record = null;
        for (Fragment f : creator.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordTabFragment) {
                record = (RecordTabFragment) f;
            }
        }
        // The shooting page's presenter made the record tab's view, and the pager shows that page.
        assertNotNull(record);
        assertNotNull(record.getView());
        ViewPager pager = creator.findViewById(R.id.record_view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ProgramDriver.texts(creator).contains("拍视频"));
    }
}
