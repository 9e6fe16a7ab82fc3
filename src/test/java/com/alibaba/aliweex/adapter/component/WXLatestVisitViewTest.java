/*
 * Seeds the stored link list and starts AliWeex and its weex engine. It then builds, by
 * reflection, the component class the engine holds under that name, and checks its view against
 * the stored list before and after the list changes. The same panel object is inspected after the
 * resume, so the rows must be replaced inside the existing view.
 */
package com.alibaba.aliweex.adapter.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A page places the "latestVisitView" component: it lists the latest visited links, opens one on a tap, and reloads on resume. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WXLatestVisitViewTest {
    @Test
    public void listsOpensAndReloadsTheLatestLinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both links are stored before createView runs.
        app.getSharedPreferences("aliweex_latest_visit", Context.MODE_PRIVATE).edit().putString("links",
                "[{\"title\":\"Templates\",\"url\":\"qinpai://m.app.example/template_list\"},"
                        + "{\"title\":\"Music\",\"url\":\"qinpai://m.app.example/music\"}]").commit();
        AliWeex.getInstance().initWithConfig(app, new AliWeex.Config.Builder().build());
        AliWXSDKEngine.initSDKEngine();
        Class<? extends WXComponent> type = WXSDKEngine.getComponentClass("latestVisitView");
        assertNotNull(type);
        WXComponent<?> component = type.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(new WXSDKInstance(app), null, new BasicComponentData("1", "latestVisitView", "0"));
        ViewGroup panel = (ViewGroup) component.createView();
        assertEquals(2, panel.getChildCount());
        // Index 1 holding the second stored title shows that the rows follow the stored order.
        assertEquals("Music", ((TextView) panel.getChildAt(1)).getText().toString());

        panel.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them; the intent's data must
        // be the tapped row's url.
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("qinpai://m.app.example/template_list", opened.getDataString());

        app.getSharedPreferences("aliweex_latest_visit", Context.MODE_PRIVATE).edit().putString("links",
                "[{\"title\":\"Topics\",\"url\":\"qinpai://m.app.example/topic\"}]").commit();
        // The stored list is rewritten first, so the resume must pick up the single remaining
        // link.
        component.onActivityResume();
        assertEquals(1, panel.getChildCount());
        assertEquals("Topics", ((TextView) panel.getChildAt(0)).getText().toString());
    }
}
