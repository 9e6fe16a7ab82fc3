/*
 * Drives the program through ProgramDriver and asks Navigator to open the my-publish list. It
 * checks that the activity reached after idling is a TNodeActivity whose tnode parameter ends in
 * that list's page file.
 */
package com.taobao.tixel.pibusiness.common.navigation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.pibusiness.tnode.TNodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The my-publish-list link that Navigator hands to Nav (native://.../tnode_page) opens the TNode screen on that list's page. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyPublishListLinkTest {
    @Test
    public void linkOpensTheTNodeScreen() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Navigator.instance.openMyPublishList(driver.app());
        // The activity that driver.idle returns is the one checked; anything else is named in the
        // failure message.
        Activity page = driver.idle(100);
        assertTrue("the link opens the TNode screen, not " + page, page instanceof TNodeActivity);
        assertTrue(((TNodeActivity) page).getParamMap().get("tnode").endsWith("/my_publish_list_output/main.json.json"));
    }
}
