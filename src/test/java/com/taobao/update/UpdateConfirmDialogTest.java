package com.taobao.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.updata.CustomUpdateDialog;
import com.taobao.tixel.magicwand.common.startup.UpdateInit;
import com.taobao.update.instantpatch.PatchConfirmDialog;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Once the start has set up the update SDK, a confirmation that the SDK asks for (here a patch's,
 * from its worker thread) shows the app's own update dialog over the front screen, and the user's
 * answer goes back to the waiting worker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UpdateConfirmDialogTest {
    @Test
    public void confirmationShowsTheAppDialogAndReturnsTheAnswer() throws Exception {
        Robolectric.buildActivity(Activity.class).setup(); // the screen in front
        new UpdateInit().init(); // as the start's second deferred batch does

        final AtomicReference<Boolean> answer = new AtomicReference<>();
        Thread worker = new Thread(() -> answer.set(PatchConfirmDialog.confirm("Version 2.0 is ready")));
        worker.start();

        Dialog dialog = null;
        for (int i = 0; i < 1500 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof CustomUpdateDialog && latest.isShowing()) {
                dialog = latest;
            }
        }
        assertNotNull("the app's update dialog is shown", dialog);
        assertEquals("Version 2.0 is ready", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        TextView accept = dialog.findViewById(R.id.tv_accept);
        assertEquals("确定", accept.getText().toString());

        accept.performClick();
        worker.join(10000);
        assertEquals(Boolean.TRUE, answer.get());
        assertFalse(dialog.isShowing());
    }
}
