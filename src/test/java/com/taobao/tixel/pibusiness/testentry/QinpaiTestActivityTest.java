/*
 * Opens the test entry screen and clicks the view carrying the font size item's label. It lets the
 * main looper run so the dialog shows, then clicks the option in the latest dialog and checks that
 * ConfigRegistry now holds POLICY_XXXL. ConfigRegistry.INSTANCE is process-wide state, so tearDown
 * sets it back to POLICY_NORMAL after each test.
 */
package com.taobao.tixel.pibusiness.testentry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tixel.pifoundation.ui.ConfigRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The test entry's font size item asks for the size and keeps the chosen policy. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class QinpaiTestActivityTest {
    @After
    public void tearDown() {
        // Without this reset, the largest-size policy set by the test would carry into later tests
        // in the same process.
        ConfigRegistry.INSTANCE.setConfigPolicy(ConfigRegistry.POLICY_NORMAL);
    }

    @Test
    public void fontSizeItemSetsTheLargestPolicy() {
        QinpaiTestActivity activity = Robolectric.buildActivity(QinpaiTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QinpaiTestActivity.class)).setup().get();
        find(activity.getWindow().getDecorView(), "字号设置").performClick();
        // The dialog appears only after posted work runs; without idling, getLatestDialog could
        // return null or an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最大字号").performClick();
        assertEquals(ConfigRegistry.POLICY_XXXL, ConfigRegistry.INSTANCE.getConfigPolicy());
    }

    /**
     * Depth-first, pre-order search for the first TextView whose text equals the given string
     * character for character, or null when none matches. contentEquals compares against any
     * CharSequence, so styled text still matches.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
