/*
 * Builds a ready-made config for a text prompt bound to one dialog: the first button dismisses it,
 * and the second reads the edit field and passes the text to the prompt listener. The edit field
 * is looked up at click time, so the dialog must hold the prompt layout by the time the user taps.
 */
package com.taobao.tixel.magicwand.common.dialog.prompt;

import android.app.Dialog;
import android.widget.EditText;

import com.taobao.tixel.magicwand.R;

public class PromptDialogConfigFactory {
    public static PromptDialogConfig createPromptConfig(final Dialog dialog, String title, PromptDialogConfig.PromptListener promptListener) {
        return new PromptDialogConfig.Builder()
                .setIsTitleShow(true)
                .setTitle(title)
                .setFirstButtonShow(true)
                .setFirstButtonText("取消")
                .setFirstButtonClickListener((v) -> {
                    // The cancel button only dismisses; it never calls the prompt listener.
                    dialog.dismiss();
                })
                .setSecondButtonShow(true)
                .setSecondButtonText(dialog.getContext().getResources().getString(R.string.confirm))
                .setSecondButtonClickListener((v) -> {
                    // When a listener exists, this handler does not dismiss the dialog, so closing
                    // it after reading the input is left to the listener.
                    if (promptListener != null) {
                        EditText editText = (EditText) dialog.findViewById(R.id.common_dialgo_edit);
                        // Falls back to an empty string when the layout has no edit field with
                        // this id.
                        String input = "";
                        if (editText != null) {
                            input = editText.getText().toString();
                        }
                        promptListener.onPrompt(input);
                    } else {
                        dialog.dismiss();
                    }
                })
                .setCancelOutsideTouch(true)
                .setCancelable(true)
                .build();
    }
}
