/*
 * Creates a prompt dialog on a bare activity, applies a config built with cancelable false, shows
 * it and presses back, expecting the dialog to remain showing.
 */
package com.taobao.tixel.magicwand.common.dialog.prompt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The prompt dialog takes its cancel settings from the config. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DialogConfigurerTest {
    @Test
    public void aDialogSetNotCancelableStaysOpenOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = DialogConfigurer.createPromptDialog(activity, "draft");
        // If the cancelable flag from the config did not reach the dialog, the back press below
        // would dismiss it.
        DialogConfigurer.apply(dialog, new DialogConfig.Builder().setCancelable(false).build());
        dialog.show();

        dialog.onBackPressed();

        assertTrue(dialog.isShowing());
    }
}
