/*
 * Builds the app's common dialogs from layout resources and fills the hint dialog from a
 * HintDialogConfig. createHintDialog only inflates the layout. updateHintDialogWithConfig then
 * looks up each view by id in that layout and sets visibility, text, click handling, dialog
 * listeners and cancel flags in a fixed order, so it needs a dialog made by createHintDialog.
 * createLiveLoadingDialog stands apart and returns a ready loading dialog.
 */
package com.taobao.tixel.magicwand.common.dialog.hint;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.util.ui.ViewUtil;

public class HintDialogManager {

    /**
     * loading dialog
     */
    public static Dialog createLiveLoadingDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new Dialog(context, R.style.DialogCommonTheme);
        // Requesting a window feature has to happen before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.live_loading_dialog);
        final ImageView im = dialog.findViewById(R.id.common_dialog_im);
        Glide.with(im).
                load(R.drawable.loading).
                into(im);
        // Outside touches are ignored, but the dialog stays cancelable by back, which is Dialog's
        // default.
        dialog.setCanceledOnTouchOutside(false);
        // A null listener is allowed and simply sets none.
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }


    /**
     * disaster dialog
     */
    // 只有样式和布局的 disaster dialog
    public static Dialog createHintDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogCommonTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must hold every view id that updateHintDialogWithConfig looks up.
        dialog.setContentView(R.layout.hint_common_dialog);
        return dialog;
    }

    /**
     * configDialogAttr runs last, so its cancel flags are the final ones; with cancelable false
     * and outside touch true, setCanceledOnTouchOutside(true) turns cancelable back on.
     */
    public static void updateHintDialogWithConfig(Dialog dialog, HintDialogConfig hintDialogConfig) {
        configTitle(dialog, hintDialogConfig);
        configDesc(dialog, hintDialogConfig);
        configContent(dialog, hintDialogConfig);
        configFirstButton(dialog, hintDialogConfig);
        configSecondButton(dialog, hintDialogConfig);
        configDialogListener(dialog, hintDialogConfig);
        configDialogAttr(dialog, hintDialogConfig);
    }

    private static void configTitle(Dialog dialog, HintDialogConfig hintDialogConfig) {
        TextView title = dialog.findViewById(R.id.common_dialog_title);
        if (hintDialogConfig.isTitleShow()) {
            title.setVisibility(View.VISIBLE);
            title.setText(hintDialogConfig.getTitle());
        } else {
            // GONE rather than INVISIBLE, so a hidden title takes no space.
            title.setVisibility(View.GONE);
        }
    }

    private static void configDesc(Dialog dialog, HintDialogConfig hintDialogConfig) {
        TextView desc = dialog.findViewById(R.id.common_dialgo_desc);
        if (hintDialogConfig.isDescShow()) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(hintDialogConfig.getmDesc());
        } else {
            desc.setVisibility(View.GONE);
        }
    }

    private static void configContent(Dialog dialog, HintDialogConfig hintDialogConfig) {
        FrameLayout content = dialog.findViewById(R.id.common_dialog_content);
        if (hintDialogConfig.isContentShow()) {
            // Adds the view on every call; applying the same content config twice reaches a view
            // that already has a parent, and addView throws.
            content.addView(hintDialogConfig.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
    }

    private static void configFirstButton(Dialog dialog, HintDialogConfig hintDialogConfig) {
        TextView firstButton = dialog.findViewById(R.id.common_dialog_first_button);
        if (hintDialogConfig.isFirstButtonShow()) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(hintDialogConfig.getFirstButtonText());
            // Only positive ints are applied, so the -1 default leaves the layout's text color as
            // it is.
            if (hintDialogConfig.getFirstButtonColor() > 0) {
                firstButton.setTextColor(hintDialogConfig.getFirstButtonColor());
            }
            firstButton.setOnClickListener(hintDialogConfig.getFirstButtonClickListener());
            // Enlarges the button's touch area by UIConst.dp16 through ViewUtil.
            ViewUtil.expandViewTouchDelegate(firstButton, UIConst.dp16);
        } else {
            firstButton.setVisibility(View.GONE);
        }
    }

    private static void configSecondButton(Dialog dialog, HintDialogConfig hintDialogConfig) {
        TextView secondButton = dialog.findViewById(R.id.common_dialog_second_button);
        if (hintDialogConfig.isSecondButtonShow()) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(hintDialogConfig.getSecondButtonText());
            if (hintDialogConfig.getSecondButtonColor() > 0) {
                secondButton.setTextColor(hintDialogConfig.getSecondButtonColor());
            }
            secondButton.setOnClickListener(hintDialogConfig.getSecondButtonClickListener());
            ViewUtil.expandViewTouchDelegate(secondButton, UIConst.dp16);
        } else {
            secondButton.setVisibility(View.GONE);
        }
    }

    private static void configDialogListener(Dialog dialog, HintDialogConfig hintDialogConfig) {
        // Each listener replaces the dialog's current one only when non-null, so a config without
        // it keeps whatever was set before.
        if (hintDialogConfig.getDialogShowListener() != null) {
            dialog.setOnShowListener(hintDialogConfig.getDialogShowListener());
        }
        if (hintDialogConfig.getDialogCancelListener() != null) {
            dialog.setOnCancelListener(hintDialogConfig.getDialogCancelListener());
        }
        if (hintDialogConfig.getDialogDismissListener() != null) {
            dialog.setOnDismissListener(hintDialogConfig.getDialogDismissListener());
        }

    }

    private static void configDialogAttr(Dialog dialog, HintDialogConfig hintDialogConfig) {
        dialog.setCancelable(hintDialogConfig.isCancelable());
        dialog.setCanceledOnTouchOutside(hintDialogConfig.isCancelOutsideTouch());
    }
}
