/*
 * Drives the question picker end to end: it starts with a prior question under "qna_info", the
 * test finds the weex page fragment it hosts, and then calls the taopai module's finished callback
 * on that page's instance, as the page itself would. The test then checks that the picker finished
 * with RESULT_OK and that getSelectedInfo reads the new id and title back from the result intent.
 * The main looper is idled after setup and again after the callback, so that posted work runs
 * before the fragments and the result are read.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.taopai.business.weex.TaopaiWeexModule;
import com.taobao.tixel.magicwand.common.startup.WeexInitTask;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The question picker hosts its weex page; when the page reports the chosen question through the taopai
 * module, the picker hands it back to the recorder as "qna_info".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TPQNAActivityTest {
    @Test
    public void questionChosenOnThePageGoesBackToTheCaller() {
        // Weex start-up runs before the picker is built, so the page it hosts and the
        // "taopaiModule" lookup below both have an initialised engine.
        new WeexInitTask().init();
        TPQNAActivity.QNAModel before = new TPQNAActivity.QNAModel();
        // The prior id "3" differs from the chosen "7", so the asserted result can only have come
        // from the page's callback, not from the incoming extra.
        before.id = "3";
        before.title = "Does it run small?";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TPQNAActivity.class).putExtra("qna_info", before);
        TPQNAActivity activity = Robolectric.buildActivity(TPQNAActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WXSDKInstance page = null;
        // If more than one weex fragment were present, the last one's instance would win; if there
        // were none, page stays null and the assertion below fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WeexPageFragment) {
                page = ((WeexPageFragment) f).getWXSDKInstance();
            }
        }
        assertNotNull("the question page is shown", page);
        // The module is created against the page's own instance, so its finished call reaches the
        // activity that hosts this page.
        TaopaiWeexModule module = (TaopaiWeexModule) WXSDKEngine.createModule("taopaiModule", page);
        Map<String, String> chosen = new HashMap<>();
        chosen.put("id", "7");
        chosen.put("title", "Which size fits a 170 cm person?");
        module.finished(chosen);
        // Idles again so the finish and result that the callback posts have run before they are
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TPQNAActivity.QNAModel result = TPQNAActivity.getSelectedInfo(shadowOf(activity).getResultIntent());
        assertEquals("7", result.id);
        assertEquals("Which size fits a 170 cm person?", result.title);
    }
}
