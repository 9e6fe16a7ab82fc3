/*
 * Starts the scan screen under Robolectric, where the camera cannot open, and checks that an alert
 * with the camera_open_error text shows and that its positive button finishes the activity.
 */
package com.taobao.tixel.magicwand.business.scan.capture.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.taobao.tixel.magicwand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The developer options' scan screen, opened the way OpenScanClickListener opens it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsCaptureActivityTest {
    @Test
    public void cameraThatCannotOpenShowsTheErrorAndOkClosesTheScreen() {
        ToolsCaptureActivity activity = Robolectric.buildActivity(ToolsCaptureActivity.class).setup().get();

        // The latest alert dialog is the one shown during setup, so the error must appear without
        // any user action.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the camera error is shown", dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.camera_open_error), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the button posted to the main looper before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
