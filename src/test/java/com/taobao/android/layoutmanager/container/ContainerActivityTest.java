/*
 * Drives ContainerActivity under Robolectric twice: once with a view intent whose address carries
 * bar options in its query, once bare to check the menu filter. The first test points page fetches
 * at a local loopback server through a system property. It checks the bar styling right after
 * setup, then waits for the flex engine's page before reading texts.
 */
package com.taobao.android.layoutmanager.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.uikit.actionbar.ActionMenu;

import mtopsdk.mtop.local.server.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The TNode container shows the page at its address, styles its bars from it and keeps only the menu items a page asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ContainerActivityTest {
    @Test
    public void pageAddressShowsItsPageAndStylesTheBars() throws Exception {
        // the CDN replacement serves the home page's description
        LoopbackServer.start(0);
        // Read after start so the prefix carries the server's bound port; page fetches under it
        // reach the loopback server.
        System.setProperty("cdn.endpoint", LoopbackServer.baseUrl() + "/cdn");
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://cdn.example/tnode/1.1.6/home_output/main.json.json?statusbarColor=ff3300&navbarHide=true"))
                .setClass(RuntimeEnvironment.getApplication(), ContainerActivity.class);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, open).setup().get();
        // The query gives ff3300 without a hash; the window's colour must equal it parsed as
        // #ff3300.
        assertEquals(Color.parseColor("#ff3300"), activity.getWindow().getStatusBarColor());
        assertFalse(activity.getSupportActionBar().isShowing());
        // Engine and page both start null and appear only once the fetched page is built.
        ProgramDriver.idleWhile(600, () -> activity.getFlexEngine() == null || activity.getFlexEngine().getCurrentPage() == null);
        assertTrue(ProgramDriver.texts(activity).contains("Hot templates"));
    }

    @Test
    public void pageKeepsOnlyTheMenuItemsItLists() {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        // Index 1 is the only entry, so the static id list ends up holding just the home item.
        activity.setVisibleMenuItems(new int[]{1});
        assertEquals(Collections.singletonList(R.id.uik_menu_home), ActionMenu.sMenuItemIds);
    }
}
