/*
 * Turns a DialogConfig into view state on a prompt dialog. createPromptDialog builds a
 * PromptDialog with the common prompt layout. apply then binds the title, second button, close
 * icon, listeners and cancel flags in that order. apply expects the dialog's content to contain
 * the title, second button and ivClose views; otherwise findViewById returns null and the binding
 * throws.
 */
package com.taobao.tixel.magicwand.common.dialog.prompt;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ViewUtils2;

public class DialogConfigurer {
    public static void apply(Dialog dialog, DialogConfig config) {
        bindTitle(dialog, config);
        bindSecondButton(dialog, config);
        bindCloseButton(dialog, config);
        bindListeners(dialog, config);
        bindCancelable(dialog, config);
    }

    public static Dialog createPromptDialog(Context context, String dialogName) {
        // dialogName becomes the PromptDialog's default text, which fills the edit field on each
        // show.
        Dialog dialog = new PromptDialog(context, R.style.DialogCommonTheme, dialogName);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.prompt_common_dialog);

        return dialog;
    }

    private static void bindTitle(Dialog dialog, DialogConfig config) {
        TextView titleTv = dialog.findViewById(R.id.common_dialog_title);
        if (config.isTitleVisible()) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(config.getTitle());
        } else {
            titleTv.setVisibility(View.GONE);
        }
    }

    private static void bindSecondButton(Dialog dialog, DialogConfig config) {
        TextView button = dialog.findViewById(R.id.common_dialog_second_button);
        if (config.isSecondButtonVisible()) {
            button.setVisibility(View.VISIBLE);
            button.setText(config.getSecondButtonText());
            button.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFA393F, ThemeConstants.dimen4Dp));
            // Only values above zero are applied, so the default of -1 keeps the color from the
            // layout.
            if (config.getSecondButtonTextColor() > 0) {
                button.setTextColor(config.getSecondButtonTextColor());
            }
            button.setOnClickListener(config.getSecondButtonListener());
            ViewUtils2.expandViewTouchDelegate(button, ThemeConstants.dimen16Dp);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private static void bindCloseButton(Dialog dialog, DialogConfig config) {
        ImageView close = dialog.findViewById(R.id.ivClose);
        // The close icon dismisses whatever the config says. At click time the dismiss also fires
        // any dismiss listener that bindListeners set.
        close.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * 消失
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void bindListeners(Dialog dialog, DialogConfig config) {

        // A null listener in the config leaves whatever listener the dialog already has, instead
        // of clearing it.
        if (config.getOnShowListener() != null) {
            dialog.setOnShowListener(config.getOnShowListener());
        }
        if (config.getOnCancelListener() != null) {
            dialog.setOnCancelListener(config.getOnCancelListener());
        }
        if (config.getOnDismissListener() != null) {
            dialog.setOnDismissListener(config.getOnDismissListener());
        }
    }

    private static void bindCancelable(Dialog dialog, DialogConfig config) {
        // Order matters. setCanceledOnTouchOutside(true) also makes a Dialog cancelable, so
        // setCancelable comes last and a false cancelable value wins.
        dialog.setCanceledOnTouchOutside(config.isCanceledOnTouchOutside());
        dialog.setCancelable(config.isCancelable());
    }
}
