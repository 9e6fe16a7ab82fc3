/*
 * Creates dialogs from the prompt layout and applies a PromptDialogConfig to them.
 * createPromptDialog returns an unshown dialog whose content view is already set. Its show()
 * refills the edit field with the default text each time it is called.
 * updatePromptDialogWithConfig then sets the title, both buttons, the lifecycle listeners and the
 * cancel flags, in that order. Every step looks up views by id, so the content view must be set
 * before the config is applied, and createPromptDialog does that.
 */
package com.taobao.tixel.magicwand.common.dialog.prompt;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.util.ui.ViewUtil;

public class PromptDialogManager {
    public static Dialog createPromptDialog(Context context, final String defaultText) {
        // An anonymous subclass overrides show() so that every showing resets the input, not only
        // the first one.
        Dialog dialog = new Dialog(context, R.style.DialogCommonTheme) {
            @Override
            public void show() {
                // The text is set after super.show(), so each call replaces anything typed during
                // an earlier showing with defaultText and moves focus to the field.
                super.show();

                EditText mEditText = (EditText) findViewById(R.id.common_dialgo_edit);
                if (mEditText != null) {
                    mEditText.setText(defaultText);
                    mEditText.requestFocus();
                }
            }
        };
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_common_dialog);
        return dialog;
    }

    /**
     * The dialog's content must contain the title and both button views, because the lookups below
     * use them without null checks.
     */
    public static void updatePromptDialogWithConfig(Dialog dialog, PromptDialogConfig config) {
        configTitle(dialog, config);
        configFirstButton(dialog, config);
        configSecondButton(dialog, config);
        configDialogListener(dialog, config);
        configDialogAttr(dialog, config);
    }

    private static void configTitle(Dialog dialog, PromptDialogConfig config) {
        TextView titleTV = (TextView) dialog.findViewById(R.id.common_dialog_title);
        if (config.isTitleShow()) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(config.getTitle());
        } else {
            titleTV.setVisibility(View.GONE);
        }
    }

    private static void configFirstButton(Dialog dialog, PromptDialogConfig config) {
        TextView firstButtonTV = (TextView) dialog.findViewById(R.id.common_dialog_first_button);
        if (config.isFirstButtonShow()) {
            firstButtonTV.setVisibility(View.VISIBLE);
            firstButtonTV.setText(config.getFirstButtonText());
            // Any value other than the default -1 is applied; -1 keeps the layout's color.
            if (config.getFirstButtonColor() != -1) {
                firstButtonTV.setTextColor(config.getFirstButtonColor());
            }
            firstButtonTV.setOnClickListener(config.getFirstButtonClickListener());
            ViewUtil.expandViewTouchDelegate(firstButtonTV, UIConst.dp16);
        } else {
            // A hidden button keeps any click listener it had before, because the listener and
            // touch delegate are set only on the shown branch.
            firstButtonTV.setVisibility(View.GONE);
        }
    }

    private static void configSecondButton(Dialog dialog, PromptDialogConfig config) {
        TextView secondButtonTV = (TextView) dialog.findViewById(R.id.common_dialog_second_button);
        if (config.isSecondButtonShow()) {
            secondButtonTV.setVisibility(View.VISIBLE);
            secondButtonTV.setText(config.getSecondButtonText());
            if (config.getSecondButtonColor() != -1) {
                secondButtonTV.setTextColor(config.getSecondButtonColor());
            }
            secondButtonTV.setOnClickListener(config.getSecondButtonClickListener());
            ViewUtil.expandViewTouchDelegate(secondButtonTV, UIConst.dp16);
        } else {
            secondButtonTV.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are only added and never cleared, so applying a config with a null listener leaves
     * a listener from an earlier config in place.
     */
    private static void configDialogListener(Dialog dialog, PromptDialogConfig config) {
        if (config.getDialogShowListener() != null) {
            dialog.setOnShowListener(config.getDialogShowListener());
        }
        if (config.getDialogCancelListener() != null) {
            dialog.setOnCancelListener(config.getDialogCancelListener());
        }
        if (config.getDialogDismissListener() != null) {
            dialog.setOnDismissListener(config.getDialogDismissListener());
        }
    }

    /**
     * Runs for every config, so with the defaults both back press and an outside touch cancel the
     * dialog.
     */
    private static void configDialogAttr(Dialog dialog, PromptDialogConfig config) {
        dialog.setCancelable(config.isCancelable());
        dialog.setCanceledOnTouchOutside(config.isCancelOutsideTouch());
    }
}
