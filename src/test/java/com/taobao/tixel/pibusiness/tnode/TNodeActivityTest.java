package com.taobao.tixel.pibusiness.tnode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taobao.tixel.magicwand.ProgramDriver;

import java.net.URLEncoder;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A TNode page link (tnode_page?tnode=DSL) opens the TNode screen, which loads the page from the CDN and renders it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TNodeActivityTest {
    @Test
    public void pageLinkLoadsAndRendersThePage() throws Exception {
        ProgramDriver.serveOnLoopback();
        String dsl = "https://cdn.example/tnode/{{tnode_page_version}}/work_output/main.json.json";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("native://media.app.example/tnode_page?tnode="
                + URLEncoder.encode(dsl, "UTF-8") + "&pagename=my_works"));
        intent.setClass(RuntimeEnvironment.getApplication(), TNodeActivity.class);
        TNodeActivity activity = Robolectric.buildActivity(TNodeActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());

        // the page loads on a background thread
        for (int i = 0; i < 600 && !showsWorksHeading(activity); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the page shows the heading the server computed", showsWorksHeading(activity));
    }

    /** The heading of the user's works: none yet, or how many (an earlier test's account may have some). */
    private static boolean showsWorksHeading(TNodeActivity activity) {
        for (String text : ProgramDriver.texts(activity)) {
            if (text.equals("No works yet") || text.startsWith("My works (")) {
                return true;
            }
        }
        return false;
    }
}
