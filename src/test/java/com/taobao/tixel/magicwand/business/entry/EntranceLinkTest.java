/*
 * Drives the app to its main page, hands a qinpai template-detail link to the URL router, lets the
 * looper run, and checks which screen ends up in front and which template id it received.
 */
package com.taobao.tixel.magicwand.business.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailActivity;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A link in the app's own scheme goes through EntranceActivity to the screen that its route names. */
@RunWith(RobolectricTestRunner.class)
public class EntranceLinkTest {
    @Test
    public void templateDetailLinkOpensTheTemplate() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();

        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/template_detail?tid=12&template_group_id=136002"));
        Activity front = driver.idle(1000);

        assertEquals(TemplateDetailActivity.class, front.getClass());
        // The link's tid=12 must reach the detail page as the material_detail_id extra; 0 is the
        // fallback, so a missing extra fails this check.
        assertEquals(12, front.getIntent().getIntExtra("material_detail_id", 0));
    }
}
