/*
 * Creates the common dialog and fills its views from a DialogConfig. createDialog must run first,
 * or the dialog must use the same layout, because every bind step looks up fixed view ids and uses
 * the results without a null check. bind then sets the title, description, content, both buttons,
 * listeners, cancel behaviour and close button in that order. On the default business line it also
 * turns the window into a dimmed sheet at the bottom of the screen.
 */
package com.taobao.tixel.pibusiness.common.dialog.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.dialog.DelegatingDialog;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;
import com.taobao.tixel.piuikit.common.UiViewFactory;

public class DialogBinder {

    /**
     * The corner radius is dp24 on the default business line and dimen4dp otherwise; the fill
     * colour is fixed.
     */
    private static Drawable getNegativeBackground() {
        return DrawableFactory.getRoundRectShapeDrawable(
                QPSession.isDefaultBizLine() ? UiStyles.dp24 : UiStyles.dimen4dp,
                UiStyles.colorHex353638);
    }

    /**
     * Uses the same radius rule as the negative background, filled with the primary colour read
     * from the current config on each call.
     */
    private static Drawable getPositiveBackground() {
        return DrawableFactory.getRoundRectShapeDrawable(
                QPSession.isDefaultBizLine() ? UiStyles.dp24 : UiStyles.dimen4dp,
                ConfigRegistry.instance.getConfig().getPrimaryColor()
        );
    }

    /**
     * bindTitle and bindDesc must run before bindContent, because bindContent reads the title text
     * and then overrides the description's colour and margin.
     */
    public static void bind(Dialog dialog, DialogConfig config) {
        bindTitle(dialog, config);
        bindDesc(dialog, config);
        bindContent(dialog, config);
        bindNegative(dialog, config);
        bindPositive(dialog, config);
        bindListeners(dialog, config);
        bindCancelable(dialog, config);
        bindCloseButton(dialog, config);
        // Runs last and sets the width in the window attributes to MATCH_PARENT, in place of the
        // width createDialog chose.
        if (QPSession.isDefaultBizLine()) {
            applyWindowStyle(dialog);
        }
    }

    private static void bindCloseButton(Dialog dialog, DialogConfig config) {
        ImageView close = dialog.findViewById(AppResources.Ids.common_dialog_close);
        close.setVisibility(config.hasCloseButton() ? View.VISIBLE : View.GONE);
        // The close button calls dismiss rather than cancel, so the config's cancel listener does
        // not run for it. The click handler is attached even when the button is hidden.
        close.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    private static void bindCancelable(Dialog dialog, DialogConfig config) {
        dialog.setCancelable(config.isCancelable());
        dialog.setCanceledOnTouchOutside(config.isCanceledOnTouchOutside());
    }

    /**
     * A null listener in the config is skipped, leaving in place any listener the dialog already
     * had.
     */
    private static void bindListeners(Dialog dialog, DialogConfig config) {
        if (config.getShowListener() != null) {
            dialog.setOnShowListener(config.getShowListener());
        }

        if (config.getCancelListener() != null) {
            dialog.setOnCancelListener(config.getCancelListener());
        }

        if (config.getDismissListener() != null) {
            dialog.setOnDismissListener(config.getDismissListener());
        }
    }

    private static void bindPositive(Dialog dialog, DialogConfig config) {
        TextView positive = dialog.findViewById(AppResources.Ids.tv_dialog_yes);
        if (config.hasPositive()) {
            positive.setVisibility(View.VISIBLE);
            UiViewFactory.impl.applyTextSize(positive, 16.0F);
            positive.setText(config.getPositiveText());
            positive.setBackground(getPositiveBackground());

            // Only colours other than the default -1 are applied, so the default keeps the
            // layout's text colour.
            if (config.getPositiveColor() != -1) {
                positive.setTextColor(config.getPositiveColor());
            }
            // Dismissing the dialog is left to this listener; DialogFactory's listeners dismiss
            // before running the caller's option.
            positive.setOnClickListener(config.getPositiveListener());
            ViewUtils.expandViewTouchDelegate(positive, UiStyles.dimen16dp);
        } else {
            positive.setVisibility(View.GONE);
        }
    }

    public static Dialog createDialog(Context context) {
        int themeId = AppResources.Styles.DialogCommonTheme;
        Dialog dialog = new DelegatingDialog(context, themeId);

        // Android requires requestWindowFeature to come before setContentView, so this order must
        // be kept.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.AppLayouts.dialog_common);
        dialog.findViewById(AppResources.Ids.common_dialog_container)
                .setBackground(DrawableBgUtils.getRoundRect(UiStyles.dp8, UiStyles.colorHex242424));

        Window window = dialog.getWindow();
        if (null != window) {
            // Example: on a 1080 px wide screen at 3 px per dp, 87 dp is 261 px, so the window is
            // 819 px wide, with its height wrapping the content.
            window.setLayout(
                    ScreenUtil2.getScreenWidth() - ScreenUtil2.dip2px(context, 87.0F),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return dialog;
    }

    private static void bindNegative(Dialog dialog, DialogConfig config) {
        TextView negative = dialog.findViewById(AppResources.Ids.tv_dialog_no);
        if (config.hasNegative()) {
            negative.setVisibility(View.VISIBLE);
            UiViewFactory.impl.applyTextSize(negative, 16.0F);
            negative.setText(config.getNegativeText());
            negative.setBackground(getNegativeBackground());

            if (config.getNegativeColor() != -1) {
                negative.setTextColor(config.getNegativeColor());
            }
            negative.setOnClickListener(config.getNegativeListener());
            ViewUtils.expandViewTouchDelegate(negative, UiStyles.dimen16dp);
        } else {
            negative.setVisibility(View.GONE);
        }
    }

    private static void bindContent(Dialog dialog, DialogConfig config) {
        FrameLayout content = dialog.findViewById(AppResources.Ids.common_dialog_content);
        if (config.hasContentView()) {
            // Android throws if the added view already has a parent, so a content view can be
            // bound to only one dialog at a time.
            content.addView(config.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }

        TextView title = dialog.findViewById(AppResources.Ids.common_dialog_title);
        TextView desc = dialog.findViewById(AppResources.Ids.common_dialog_desc);
        // This check uses the title view's text, not hasTitle, so a visible title set to "" also
        // gives the description white text and no top margin.
        if (title.getText().length() == 0) {
            desc.setTextColor(Color.WHITE);
            // The cast requires the description's parent to be a ConstraintLayout; any other
            // parent throws ClassCastException here.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) desc.getLayoutParams();
            layoutParams.topMargin = 0;
            desc.setLayoutParams(layoutParams);
        }
    }

    private static void applyWindowStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.dimAmount = 0.5f;
            // With FLAG_DIM_BEHIND and dimAmount 0.5, content behind the sheet is darkened at half
            // strength.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setWindowAnimations(AppResources.Styles.bottomDialogAnim);
        }
    }

    private static void bindDesc(Dialog dialog, DialogConfig config) {
        TextView desc = dialog.findViewById(AppResources.Ids.common_dialog_desc);
        if (config.hasDesc()) {
            desc.setVisibility(View.VISIBLE);
            UiViewFactory.impl.applyTextSize(desc, 14.0F);
            desc.setText(config.getDesc());
        } else {
            desc.setVisibility(View.GONE);
        }
        // Gravity is applied even when the description is hidden; the Builder's default is
        // Gravity.CENTER.
        desc.setGravity(config.getGravity());
    }

    private static void bindTitle(Dialog dialog, DialogConfig config) {
        TextView title = dialog.findViewById(AppResources.Ids.common_dialog_title);
        // Text is set only when hasTitle is true. Otherwise the view is hidden and keeps its
        // layout text, which bindContent then checks.
        if (config.hasTitle()) {
            title.setVisibility(View.VISIBLE);
            UiViewFactory.impl.applyTextSize(title, 16.0F);
            title.setText(config.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }
}
