/*
 * Builds the DialogConfig for a text prompt in a given dialog: the hint as title, a cancel button
 * that dismisses, and a confirm button that hands the edit field's text to a PromptListener. The
 * result is meant for DialogConfigurer.apply on the same dialog.
 */
package com.taobao.tixel.magicwand.common.dialog.prompt;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.taobao.tixel.magicwand.R;

public class PromptFactory {

    public static DialogConfig create(final Dialog dialog, final String hint, DialogConfig.PromptListener promptListener) {
        DialogConfig config = new DialogConfig.Builder()
                .setTitleVisible(true)
                .setTitle(hint)
                .setCancelButtonVisible(true)
                .setCancelText("取消")
                .setCancelListener(v -> onCancelClick(dialog, v))
                .setSecondButtonVisible(true)
                .setSecondButtonText(dialog.getContext().getResources().getString(R.string.confirm))
                .setSecondButtonListener(v -> onConfirmClick(promptListener, dialog, v))
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build();
        return config;
    }

    private static void onConfirmClick(DialogConfig.PromptListener promptListener, final Dialog dialog, View v) {
        // With a listener, confirm does not dismiss. The listener gets the text, e.g. "abc", or ""
        // when the edit view is missing, and must close the dialog itself. Without a listener,
        // confirm only dismisses.
        if (promptListener != null) {
            EditText view = dialog.findViewById(R.id.common_dialgo_edit);
            promptListener.onPrompt(view != null ? view.getText().toString() : "");
        } else {
            dialog.dismiss();
        }
    }

    /**
     * 取消按钮点击
     */
    private static void onCancelClick(Dialog dialog, final View v) {
        dialog.dismiss();
    }
}
