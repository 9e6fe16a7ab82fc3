package com.taobao.tixel.magicwand.business.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.webview.WebViewActivity;
import com.taobao.tixel.magicwand.common.navigation.UrlNavigator;
import com.taobao.tixel.magicwand.common.startup.StartupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's own links: UrlRouter sends them to EntranceActivity, whose EntranceRouter picks the route by the link's
 * path. The h5 route opens a web page only for the hosts it allows.
 */
@RunWith(RobolectricTestRunner.class)
public class EntranceActivityTest {

    /** The intent that UrlRouter sends for a qinpai://m.app.example link. */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), EntranceActivity.class);
    }

    @Test
    public void h5LinkOpensAnAllowedPageInTheWebView() throws Exception {
        // the program's start installs UrlRouter for its links
        new StartupManager().init();
        ProgramDriver driver = new ProgramDriver(null, false);
        // an encoded part of the page's own address reaches the web view as it is
        String page = "https://market.m.taobao.com/app/page.html?from=" + Uri.encode("https://m.taobao.com/x?a=1&b=2");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get(); // the screen the link is tapped on
        assertTrue(UrlNavigator.openUrl(screen, "qinpai://m.app.example/h5?url=" + Uri.encode(page)));
        Activity front = driver.idle(100);
        assertTrue(String.valueOf(front), front instanceof WebViewActivity);
        assertEquals(page, front.getIntent().getStringExtra("url"));
    }

    @Test
    public void h5LinkToAHostOffTheListOpensNothing() throws Exception {
        Activity front = new ProgramDriver(null, false).start(link("qinpai://m.app.example/h5?url=" + Uri.encode("https://nottaobao.com/x")));
        assertNull("the entrance closes and no page opens", front);
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void linkWithoutSlashesClosesTheEntrance() {
        // a scheme with no slashes after it: the link has no path
        Intent pi = new Intent(Intent.ACTION_VIEW, Uri.parse("qinpai:publish"))
                .setClass(RuntimeEnvironment.getApplication(), com.taobao.tixel.pibusiness.entry.EntranceActivity.class);
        Activity piEntrance = Robolectric.buildActivity(com.taobao.tixel.pibusiness.entry.EntranceActivity.class, pi).setup().get();
        assertNull("no page opens", shadowOf(piEntrance).getNextStartedActivity());
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, link("qinpai:template_list")).setup().get();
        assertTrue(entrance.isFinishing());
    }
}
