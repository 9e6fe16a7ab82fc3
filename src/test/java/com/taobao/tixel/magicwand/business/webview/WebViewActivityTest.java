package com.taobao.tixel.magicwand.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.util.storage.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An "activity" link of the app's scheme opens its page in the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void activityLinkLoadsTheAllowedPage() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        Activity main = driver.idle(6000);

        assertTrue(new UrlRouter().check(main,
                "qinpai://m.app.example/activity?url=https%3A%2F%2Fh5.m.taobao.com%2Fhelp%2Findex.html"));
        Activity front = driver.idle(1000);

        assertEquals(WebViewActivity.class, front.getClass());
        WebView web = find(front.getWindow().getDecorView());
        assertEquals("https://h5.m.taobao.com/help/index.html", shadowOf(web).getLastLoadedUrl());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
