/*
 * Opens the settings page through ProgramDriver and checks two flows. The clear-cache row deletes
 * a file planted under the cache root and reports success by toast. After startup and login, each
 * account and page row opens its expected activity. Two recursive view walkers find a row by its
 * title text, so a click lands on the list item and not only on its label.
 */
package com.taobao.tixel.magicwand.business.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.login.NewMultiAccountActivity;
import com.taobao.tixel.magicwand.business.webview.WebViewActivity;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings page, opened the way Navigator.openSettings opens it: it lists its rows, clears the cache, and
 * its account and page rows open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Depth-first search for a TextView whose text equals the given string; contentEquals compares
     * against any CharSequence, styled text included.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the direct child of a RecyclerView that contains the title somewhere inside it.
     * Other groups are only searched through, and null means no list row shows the title.
     */
    private static View rowOf(View v, String title) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (g instanceof RecyclerView && shows(c, title)) {
                    return c;
                }
                View found = rowOf(c, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void clearCacheRowEmptiesTheCacheFolder() throws Exception {
        // The file sits one folder deep, so clearing has to remove nested content and not only
        // top-level files.
        File junk = new File(StoragePaths.getCacheRoot(), "junk/old.tmp");
        junk.getParentFile().mkdirs();
        assertTrue(junk.createNewFile());

        ProgramDriver driver = new ProgramDriver(null, false);
        Activity settings = driver.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        assertTrue(ProgramDriver.texts(settings).contains("3.27.0(202608061624)"));

        View row = rowOf(settings.getWindow().getDecorView(), settings.getString(R.string.clear_cache));
        assertNotNull("clear cache row shown", row);
        row.performClick();
        // Clearing finishes asynchronously. The loop polls up to 1500 times at 20 ms sleep plus 20
        // ms idle, about a minute at most, and stops as soon as any toast appears.
        for (int i = 0; i < 1500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            driver.idle(20);
        }
        assertFalse(junk.exists());
        assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountAndPageRowsOpenTheirScreens() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        driver.logIn();
        Activity settings = driver.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // Each pair holds a row title and the class name of the activity that tapping the row
        // should start.
        String[][] rows = {{"Switch account", NewMultiAccountActivity.class.getName()},
                {"Privacy summary", WebViewActivity.class.getName()}, {"Sign out", WebViewActivity.class.getName()},
                {"ICP filing", WebViewActivity.class.getName()}};
        for (String[] row : rows) {
            Thread.sleep(600); // the app takes no second start within half a second
            ViewFinder.tap(settings, row[0]);
            // idle returns the activity now in front, which is the screen the tapped row opened.
            Activity screen = driver.idle(100);
            assertEquals(row[0], row[1], screen.getClass().getName());
            // Finishing the screen and idling brings the settings page back to the front before
            // the next row is tapped.
            screen.finish();
            driver.idle(100);
        }
    }
}
