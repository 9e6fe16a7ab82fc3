/*
 * Builds Android dialogs from shared layouts and fills them from a DialogParams.
 * createCommonDialog and createCustomDialog set up a title-less ListenerDialog with a rounded dark
 * container and a width tied to the screen. The loading factories inflate a fixed loading layout
 * instead. applyParams then walks the common layout view by view, showing or hiding each part and
 * wiring button clicks, dialog listeners and cancel rules. The usual order is: create the dialog,
 * build params (DialogButtons takes the dialog so its click lambdas can dismiss it), call
 * applyParams, then show.
 */
package com.taobao.tixel.magicwand.common.dialog.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.util.drawable.ViewUtils2;

/**
 * 一些封装好的通用的dialog
 */

public class CommonDialogs {
    /**
     * Same as the text variant with null text, so the layout's own message is kept.
     */
    public static Dialog createLoadingDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        return createLoadingDialogWithText(context, null, onDismissListener);
    }

    public static Dialog createLoadingDialogWithText(Context context, String text, DialogInterface.OnDismissListener onDismissListener) {
        Dialog dialog = new ListenerDialog(context, R.style.DialogCommonTheme);
        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.live_loading_dialog);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.common_dialog_im);
        Glide.with(imageView).load(R.drawable.loading).into(imageView);
        // Only outside touches are turned off here. The cancelable flag is not changed by this
        // method.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(onDismissListener);
        // Null or empty text keeps whatever message the layout defines. When text is given, the
        // layout must contain tvMsg or the cast view is null.
        if (!TextUtils.isEmpty(text)) {
            TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
            tvMsg.setText(text);
        }
        return dialog;
    }

    /**
     * 把参数应用到dialog的各个控件和监听上
     *
     * @param dialog 展示的dialog
     * @param params 每个展示项目都在这里参数化
     */
    public static void applyParams(Dialog dialog, DialogParams params) {
        // Each step looks up its view by id and casts it, so the dialog's content view must
        // contain every id used below. A missing id gives a null view and the call fails. The
        // setups run in the order title, description, content, no button, yes button, listeners,
        // cancel flags, close icon.
        setupTitle(dialog, params);
        setupDesc(dialog, params);
        setupContent(dialog, params);
        setupNoButton(dialog, params);
        setupYesButton(dialog, params);
        setupListeners(dialog, params);
        setupCancelable(dialog, params);
        setupClose(dialog, params);
    }

    private static void setupClose(Dialog dialog, DialogParams params) {
        ImageView view = (ImageView) dialog.findViewById(R.id.common_dialog_close);
        int visibility = params.isCloseVisible() ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
        // The close icon always gets this dismiss handler, even when it is hidden. The caller is
        // told only through the dialog's dismiss listener.
        view.setOnClickListener((v) -> {
            dismissDialog(dialog, v);
        }); /* 直接加dismiss事件 */
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void setupTitle(Dialog dialog, DialogParams params) {
        TextView view = (TextView) dialog.findViewById(R.id.common_dialog_title);
        if (params.isTitleVisible()) {
            view.setVisibility(View.VISIBLE);
            view.setText(params.getTitle());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private static void setupDesc(Dialog dialog, DialogParams params) {
        TextView view = (TextView) dialog.findViewById(R.id.common_dialog_desc);
        if (params.isDescVisible()) {
            view.setVisibility(View.VISIBLE);
            view.setText(params.getDesc());
        } else {
            view.setVisibility(View.GONE);
        }
        // Gravity is applied even when the description is hidden. The builder default is
        // Gravity.CENTER, and createSingleButtonDialog uses LEFT.
        view.setGravity(params.getGravity());
    }

    private static void setupContent(Dialog dialog, DialogParams params) {
        FrameLayout container = (FrameLayout) dialog.findViewById(R.id.common_dialog_content);
        // The params view is added as a full-width, wrap-height child. setContentVisible(true)
        // therefore needs a non-null view that has no parent yet, since a FrameLayout rejects
        // either.
        int visibility = View.GONE;
        if (params.isContentVisible()) {
            container.addView(params.getContentView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            visibility = View.VISIBLE;
        }
        container.setVisibility(visibility);
    }

    private static void setupNoButton(Dialog dialog, DialogParams params) {
        TextView view = (TextView) dialog.findViewById(R.id.tv_dialog_no);
        if (params.isNoVisible()) {
            view.setVisibility(View.VISIBLE);
            view.setText(params.getNoText());
            // A 4dp rounded fill in the color353638 theme color. The yes button uses the same
            // shape with colorFB393F.
            view.setBackground(DrawableUtils.getRoundRectShapeDrawable(ThemeConstants.dimen4Dp, ThemeConstants.color353638));
            // Any value other than the builder default of -1 is applied. The default keeps the
            // layout's color.
            if (params.getNoTextColor() != -1) view.setTextColor(params.getNoTextColor());
            view.setOnClickListener(params.getNoClickListener());
            ViewUtils2.expandViewTouchDelegate(view, ThemeConstants.dimen16Dp);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static Dialog createCommonDialog(Context context) {
        Dialog dialog = new ListenerDialog(context, R.style.DialogCommonTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        // The layout must contain common_dialog_container. It gets an 8dp rounded background in
        // the color242424 theme color.
        dialog.findViewById(R.id.common_dialog_container).setBackground(DrawableBgUtils.getRoundRect(ThemeConstants.dp8, ThemeConstants.color242424));

        Window window = dialog.getWindow();
        if (window != null) {
            // Width is the screen width less 87dp as converted by dip2px, and height wraps
            // content. For example, a 1080px screen where dip2px returns 261 gives 819px. A null
            // window skips the resize.
            window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(context, 87), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static void setupYesButton(Dialog dialog, DialogParams params) {
        TextView view = (TextView) dialog.findViewById(R.id.tv_dialog_yes);
        if (params.isYesVisible()) {
            view.setVisibility(View.VISIBLE);
            view.setText(params.getYesText());
            view.setBackground(DrawableUtils.getRoundRectShapeDrawable(ThemeConstants.dimen4Dp, ThemeConstants.colorFB393F));
            if (params.getYesTextColor() != -1) view.setTextColor(params.getYesTextColor());
            view.setOnClickListener(params.getYesClickListener());
            ViewUtils2.expandViewTouchDelegate(view, ThemeConstants.dimen16Dp);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Only non-null listeners replace the dialog's own, so a listener set earlier survives when
     * params leave that slot null.
     */
    private static void setupListeners(Dialog dialog, DialogParams params) {
        if (params.getShowListener() != null) {
            dialog.setOnShowListener(params.getShowListener());
        }
        if (params.getCancelListener() != null) {
            dialog.setOnCancelListener(params.getCancelListener());
        }
        if (params.getDismissListener() != null) {
            dialog.setOnDismissListener(params.getDismissListener());
        }
    }

    private static void setupCancelable(Dialog dialog, DialogParams params) {
        // Both flags come straight from params. The builder defaults are true, so back press and
        // outside touch cancel unless a preset turns them off.
        dialog.setCancelable(params.isCancelable());
        dialog.setCanceledOnTouchOutside(params.isCanceledOnTouchOutside());
    }

    /**
     * Same setup as createCommonDialog but with a caller-supplied layout. That layout needs
     * common_dialog_container, and calling applyParams on it also needs every id the setup steps
     * look up.
     */
    public static Dialog createCustomDialog(Context context, int layoutResId) {
        Dialog dialog = new ListenerDialog(context, R.style.DialogCommonTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId);
        dialog.findViewById(R.id.common_dialog_container).setBackground(DrawableBgUtils.getRoundRect(ThemeConstants.dp8, ThemeConstants.color242424));

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(context, 87), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

}
