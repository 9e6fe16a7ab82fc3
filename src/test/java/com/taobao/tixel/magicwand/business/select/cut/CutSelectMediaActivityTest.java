package com.taobao.tixel.magicwand.business.select.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailActivity;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.pifoundation.arch.QPSession;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A cut template's detail page loads the template's files from the server; "use template" then opens
 * the media picker on the template's slots, as meta.json describes them.
 */
@RunWith(RobolectricTestRunner.class)
public class CutSelectMediaActivityTest {
    @After
    public void clearSession() {
        QPSession.removeExtra("template_bean");
        Login.logout();
    }

    @Test
    public void useTemplateOpensThePickerOnTheTemplateSlots() throws Exception {
        // the material downloader speaks only HTTP
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        main = driver.logIn();
        assertTrue(Login.checkSessionValid());

        // template 70101 of the cut group: 6 s, which the server splits into 3 slots
        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/template_detail?tid=70101"));
        Activity detail = driver.idle(500);
        assertEquals(TemplateDetailActivity.class, detail.getClass());

        View use = null;
        Activity front = detail;
        for (int i = 0; i < 600 && front == detail; i++) {
            Thread.sleep(50);
            front = driver.idle(50);
            if (use == null) {
                use = ViewFinder.findText(detail.getWindow().getDecorView(), detail.getString(com.taobao.tixel.magicwand.R.string.template_cut_follow));
            }
            // the files are in once "use" goes straight on; until then it fetches them first
            if (use != null && i % 20 == 19) {
                use.performClick();
            }
        }
        assertNotNull(use);
        assertEquals(CutSelectMediaActivity.class, front.getClass());
        assertFalse(front.isFinishing());

        TemplateDetailBean template = (TemplateDetailBean) QPSession.getExtra("template_bean");
        assertEquals(70101, template.mTid);
        assertEquals(3, template.mSubVideoList.size());
        long start = 0;
        for (SubVideoBean slot : template.mSubVideoList) {
            assertEquals(2000, slot.mDurationMs);
            assertEquals(start, slot.mSubVideoStartTimeMs);
            assertEquals("clip", slot.mTargetType);
            start += slot.mDurationMs;
        }
        assertTrue(template.getMarvelJsonPath().endsWith("marvel.json"));
        CutSelectPresenter picker = (CutSelectPresenter) ((CutSelectMediaActivity) front).getPresenter();
        assertFalse(picker.isNextEnabled());

        // with the last slot fixed, three picks fill the other two and leave the fixed one as it is
        SubVideoBean fixed = template.mSubVideoList.get(2);
        fixed.mItemType = "mediasPlaceFixed";
        fixed.mSelectPath = "/template/fixed.mp4";
        for (int i = 0; i < 3; i++) {
            LocalVideoBean video = new LocalVideoBean();
            video.mediaPath = "/sdcard/DCIM/clip" + i + ".mp4";
            video.duration = 3000;
            LocalMediaShowBean clip = new LocalMediaShowBean();
            clip.localMediaBean = video;
            picker.select(clip);
        }
        assertEquals("/template/fixed.mp4", fixed.mSelectPath);
        assertTrue(picker.isNextEnabled());
    }
}
