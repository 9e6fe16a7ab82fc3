/*
 * Runs the app's Weex start-up task, checks that the progress component and the module are
 * registered, and drives openUrl. An empty link starts nothing, and an https link starts a VIEW
 * intent that resolves to the app's web page once a matching filter is registered.
 */
package com.taobao.taopai.business.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.taobao.tixel.magicwand.business.webview.SystemWebViewActivity;
import com.taobao.tixel.magicwand.common.startup.WeexInitTask;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The weex module "taopaiModule", registered where the program starts Weex, hands a weex page's link to the app's navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TaopaiWeexModuleTest {

    @Test
    public void aWeexPageOpensAUrlThroughTheTaopaiModule() {
        new WeexInitTask().init();
        assertEquals(TaopaiWeexUploadProgressView.class, WXSDKEngine.getComponentClass("tpProgressComponent"));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Creates the module by its registered name, bound to an instance over a plain activity.
        TaopaiWeexModule module = (TaopaiWeexModule) WXSDKEngine.createModule("taopaiModule", new WXSDKInstance(page));
        assertNotNull(module);

        // An empty link must start no activity.
        module.openUrl("");
        assertNull(shadowOf(page).getNextStartedActivity());

        // The app's web page takes the link (as a page registered for it would).
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName web = new ComponentName(page, SystemWebViewActivity.class);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(web, filter);

        module.openUrl("https://m.example.test/topic?id=3");
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(web, open.resolveActivity(page.getPackageManager()));
        assertEquals("https://m.example.test/topic?id=3", open.getDataString());
    }
}
