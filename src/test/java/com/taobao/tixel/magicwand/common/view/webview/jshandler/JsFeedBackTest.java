package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.webview.WebViewActivity;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.magicwand.common.oss.OssManager;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.view.webview.QinpaiWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import mtopsdk.mtop.local.server.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The feedback page's "uploadTLog": the app packs its logs, gets keys for the feedback store from the
 * server, puts the pack there and tells the page where it lies.
 */
@RunWith(RobolectricTestRunner.class)
public class JsFeedBackTest {
    @Test
    public void uploadTLogPutsTheLogsIntoTheFeedbackStore() throws Exception {
        // keys for the feedback store are fetched anew: another test may hold keys of no store
        Field keys = OssManager.class.getDeclaredField("map");
        keys.setAccessible(true);
        ((Map<?, ?>) keys.get(null)).clear();
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        main = driver.logIn();
        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/activity?url=https%3A%2F%2Fh5.m.taobao.com%2Fqp%2Ffeedback.html"));
        Activity page = driver.idle(1000);
        assertEquals(WebViewActivity.class, page.getClass());
        QinpaiWebView web = new QinpaiWebView(page);
        web.loadUrl("https://h5.m.taobao.com/qp/feedback.html");
        driver.idle(100);
        File log = new File(StoragePaths.getExternalDataDir(), "tlog_v9/app.tlog");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "app started".getBytes("UTF-8"));

        // what the page's bridge does for window.WindVane.call("QPPageEvent", "uploadTLog", "{}")
        ShadowWebView engine = shadowOf((WebView) web.getView());
        Object bridge = engine.getJavascriptInterface("__windvane__");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "QPPageEvent", "uploadTLog", "{}", "wv_1");
        String reply = null;
        for (int i = 0; i < 1500 && (reply == null || !reply.contains("tlog_path")); i++) {
            Thread.sleep(20);
            driver.idle(10);
            reply = engine.getLastEvaluatedJavascript();
        }

        // the page hears the stored pack's path (JsFeedBack answers through the callback's aH)
        assertTrue(reply, reply.contains("\"wv_1\"")
                && reply.contains("\"tlog_path\":\"live_feedback/tlog/" + Login.getUserId() + "/android_tlog_"));
        String zip = reply.substring(reply.indexOf("android_tlog_"), reply.indexOf(".zip") + 4);
        File[] kept = Media.dir().listFiles((dir, name) -> name.startsWith("oss_") && name.endsWith(zip));
        assertEquals(1, kept.length);
        assertTrue(kept[0].length() > 0);
        Login.logout();
    }
}
