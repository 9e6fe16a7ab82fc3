package com.taobao.tixel.magicwand.common.dialog.hint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.taobao.tixel.magicwand.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The confirm dialog with only a message (the web works page asks it before a page deletes): each way out reports
 * once: confirm as confirm, the cancel button and back as cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class HintDialogConfigFactoryTest {
    @Test
    public void onlyDescDialogReportsEachAnswerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        for (int button : new int[] {R.id.common_dialog_first_button, R.id.common_dialog_second_button, 0}) {
            Dialog dialog = HintDialogManager.createHintDialog(activity);
            HintDialogManager.updateHintDialogWithConfig(dialog, HintDialogConfigFactory.createOnlyDescConfig(dialog,
                    "delete?", v -> answers.add("confirm"), v -> answers.add("cancel")));
            dialog.show();
            if (button != 0) {
                dialog.findViewById(button).performClick();
            } else {
                dialog.onBackPressed();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("confirm", "cancel", "cancel"), answers);
    }
}
