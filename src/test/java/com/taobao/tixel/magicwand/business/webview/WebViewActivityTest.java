/*
 * Two tests route an activity link whose url parameter is a percent-encoded https address, and
 * check that the web view page in front loaded that address decoded. The first uses a host the
 * default config allows. The second copies the config namespace, adds a bare host under
 * h5_host_whitelist and routes a link to that host. Its finally block restores the earlier
 * namespace, so the change does not carry over to other tests.
 */
package com.taobao.tixel.magicwand.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.orange.ConfigCenter;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An "activity" link of the app's scheme opens its page in the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void activityLinkLoadsTheAllowedPage() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();

        assertTrue(new UrlRouter().check(main,
                "qinpai://m.app.example/activity?url=https%3A%2F%2Fh5.m.taobao.com%2Fhelp%2Findex.html"));
        Activity front = driver.idle(1000);

        assertEquals(WebViewActivity.class, front.getClass());
        WebView web = ViewFinder.findView(front.getWindow().getDecorView(), WebView.class);
        // The shadow reports the last address given to the web view, which must be the decoded
        // form of the link's url parameter.
        assertEquals("https://h5.m.taobao.com/help/index.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A host that the configured list names itself, not only its subdomains, is allowed too. */
    @Test
    public void activityLinkLoadsAPageOnAnAllowedHostItself() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        // Set after the start, which loads the shipped config over it.
        Map<String, String> config = ConfigCenter.getInstance().getConfigs("qinpai");
        // A copy is changed so the map that the finally block puts back stays as it was; a missing
        // namespace starts from an empty map.
        Map<String, String> allowing = config == null ? new HashMap<>() : new HashMap<>(config);
        // The value is a JSON array of hosts; listing help.example itself tests an exact host
        // match, not only a subdomain match.
        allowing.put("h5_host_whitelist", "[\"help.example\"]");
        ConfigCenter.getInstance().putConfigs("qinpai", allowing);
        try {
            assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/activity?url=https%3A%2F%2Fhelp.example%2Findex.html"));
            Activity front = driver.idle(1000);

            assertEquals(WebViewActivity.class, front.getClass());
            WebView web = ViewFinder.findView(front.getWindow().getDecorView(), WebView.class);
            assertEquals("https://help.example/index.html", shadowOf(web).getLastLoadedUrl());
        } finally {
            // Puts the earlier settings back, or an empty map if there were none, even when an
            // assertion above fails.
            ConfigCenter.getInstance().putConfigs("qinpai", config == null ? new HashMap<>() : config);
        }
    }
}
