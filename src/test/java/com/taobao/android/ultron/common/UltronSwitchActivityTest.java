/*
 * Opens the switch screen from a link whose query sets cache to false and downloadRefresh to true.
 * It then joins the text of every row in the screen's content layout and checks that both results
 * are listed. It also checks that the cache value was written to the ultron_switches preferences.
 */
package com.taobao.android.ultron.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A switch link opens the switch screen, which sets the switches it names and lists the results. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UltronSwitchActivityTest {
    @Test
    public void switchLinkSetsTheNamedSwitches() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UltronSwitchActivity.class)
                .setData(Uri.parse("qinpai://ultron/switch?cache=false&downloadRefresh=true"));
        // setup() takes the activity through create, start and resume, so the link has already
        // been handled when the rows are read.
        UltronSwitchActivity activity = Robolectric.buildActivity(UltronSwitchActivity.class, intent).setup().get();

        StringBuilder shown = new StringBuilder();
        // Each child is cast to TextView, so any other kind of child in the layout fails the test
        // with a ClassCastException.
        for (int i = 0; i < activity.contentLayout.getChildCount(); i++) {
            shown.append(((TextView) activity.contentLayout.getChildAt(i)).getText()).append('\n');
        }
        assertTrue(shown.toString(), shown.toString().contains("cache: off"));
        assertTrue(shown.toString(), shown.toString().contains("download refresh: on"));
        // The default of true means this passes only if false was actually stored, not merely if
        // the key is missing.
        assertEquals(false, app.getSharedPreferences("ultron_switches", Context.MODE_PRIVATE).getBoolean("cache", true));
    }
}
