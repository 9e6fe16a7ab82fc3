/*
 * Drives the download-guide screen under Robolectric. It builds the activity from an intent
 * carrying a title and a package name, then checks three things: the title reaches the header
 * text, the download button starts a view intent for that package's market details page, and the
 * back icon finishes the activity.
 */
package com.taobao.tixel.magicwand.business.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app download guide, opened the way the navigator opens it: with "title" and "pkgName". */
@RunWith(RobolectricTestRunner.class)
public class AppGuideDownloadActivityTest {
    @Test
    public void showsTitleAndDownloadOpensTheMarketPageOfThePackage() {
        Intent intent = new Intent()
                .putExtra("title", "Video editor")
                .putExtra("pkgName", "com.example.editor");
        AppGuideDownloadActivity activity =
                Robolectric.buildActivity(AppGuideDownloadActivity.class, intent).setup().get();

        assertEquals("Video editor", ((TextView) activity.findViewById(R.id.tv_brand_title)).getText().toString());

        activity.findViewById(R.id.btn_brand_download).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.editor", market.getDataString());

        activity.findViewById(R.id.icon_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
