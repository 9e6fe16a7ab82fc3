/*
 * Presets that turn a message, button texts and callbacks into a DialogParams for the given
 * dialog. Each preset wraps the caller's click listener in a lambda that first dismisses that
 * dialog and then forwards the click, so a null listener still closes the dialog. The dialog is
 * used only inside those lambdas and, in some presets, to read string resources from its context.
 * The result still has to be passed to CommonDialogs.applyParams. Dismissing from a button does
 * not fire the dialog's cancel listener, so cancel callbacks run only on back press or outside
 * touch.
 */
package com.taobao.tixel.magicwand.common.dialog.builder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

public class DialogButtons {

    /**
     * Runnable形式的dialog，有OnClick和OnCancel
     */
    public static DialogParams createRunnableDialog(Dialog dialog, String message, Runnable runnable, Runnable confirmRunnable) {
        // runnable runs on the cancel button and on a dialog cancel, and confirmRunnable runs on
        // the confirm button. Both must be non-null, because they are run without a check. Each
        // close path runs just one of them.
        return createDialog(dialog, message, ResourceUtils.getString(R.string.confirm), false, (v) -> {
            runOnClick(runnable, v);
        }, (v) -> {
            runOnViewClick(confirmRunnable, v);
        }, (iv) -> {
            runOnDismiss(runnable, iv);
        });
    }

    /**
     * 默认提供带取消按钮的确认提示
     */
    public static DialogParams createConfirmDialog(Dialog dialog, String message, View.OnClickListener listener) {
        // Only the confirm button has a callback. The cancel button and back press just close the
        // dialog, and the close icon is hidden.
        return createDialog(dialog, message, ResourceUtils.getString(R.string.confirm), false, null, listener, null);
    }

    /**
     * 默认提供带取消按钮的提示
     */
    public static DialogParams createDialog(Dialog dialog, String message, String confirm, boolean closeVisible, View.OnClickListener cancelListener, View.OnClickListener confirmListener, DialogInterface.OnCancelListener cancelListener1) {
        // cancelListener handles the cancel button click, confirmListener the confirm button, and
        // cancelListener1 the dialog's own cancel. Title and custom content stay hidden, and the
        // cancel label is read from the dialog's context.
        return new DialogParams.ConfirmDialogBuilder()
                .setTitleVisible(false)
                .setDescVisible(true)
                .setDesc(message)
                .setContentVisible(false)
                .setNoVisible(true)
                .setCloseVisible(closeVisible)
                .setNoText(dialog.getContext().getString(R.string.cancel))
                .setNoClickListener((v) -> {
                    dismissAndClickPrimary(dialog, cancelListener, v);
                })
                .setYesVisible(true)
                .setYesText(confirm)
                .setYesClickListener((v) -> {
                    dismissAndClickAlt(dialog, confirmListener, v);
                })
                .setCancelListener(cancelListener1)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build();
    }

    /**
     * 默认只提供一种按钮的提示
     */
    public static DialogParams createSingleButtonDialog(Dialog dialog, String title, String desc, String confirm, View.OnClickListener listener) {
        // The title row shows only for a non-null, non-empty title, and the description is
        // left-aligned. There is no cancel button and no dialog cancel listener.
        return new DialogParams.ConfirmDialogBuilder()
                .setDescVisible(true)
                .setGravity(Gravity.LEFT)
                .setTitleVisible(!(TextUtils.isEmpty(title)))
                .setTitle(title)
                .setDesc(desc)
                .setNoVisible(false)
                .setYesVisible(true)
                .setYesText(confirm)
                .setYesClickListener((v) -> {
                    dismissAndClickOnly(dialog, listener, v);
                })
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build();
    }

    /**
     * 提供标题、说明、取消、确定都可以设置的dialog
     */
    public static DialogParams createFullDialog(Dialog dialog, String title, String desc, String cancel, String confirm,
                                                View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // Title and close icon are always shown, so an empty title still leaves a visible empty
        // row. No dialog cancel listener is set, so back press and the close icon give the caller
        // no callback.
        return new DialogParams.ConfirmDialogBuilder()
                .setTitleVisible(true)
                .setTitle(title)
                .setDescVisible(true)
                .setDesc(desc)
                .setContentVisible(false)
                .setNoVisible(true)
                .setCloseVisible(true)
                .setNoText(cancel)
                .setNoClickListener((v) -> {
                    dismissAndClickNo(dialog, cancelListener, v);
                })
                .setYesVisible(true)
                .setYesText(confirm)
                .setYesClickListener((v) -> {
                    dismissAndClickYes(dialog, confirmListener, v);
                })
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build();
    }

    /**
     * 默认提供带取消按钮的提示
     */
    public static DialogParams createTwoButtonDialog(Dialog dialog, String message, View.OnClickListener yes, View.OnClickListener no) {
        // Both button labels come from string resources rather than from arguments.
        return new DialogParams.ConfirmDialogBuilder()
                .setDescVisible(true)
                .setDesc(message)
                .setNoVisible(true)
                .setNoText(dialog.getContext().getString(R.string.cancel))
                .setNoClickListener((v) -> {
                    dismissAndClickCancel(dialog, no, v);
                })
                .setYesVisible(true)
                .setYesText(dialog.getContext().getString(R.string.confirm))
                .setYesClickListener((v) -> {
                    dismissAndClickConfirm(dialog, yes, v);
                })
                .setCancelListener((d) -> {
                    // Calls no with a null view on a cancel by back press or outside touch,
                    // not after button clicks. no must therefore accept a null view.
                    clickOnDismiss(no, d);
                })
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build();
    }

    /**
     * 带取消按钮的提示，只设置确定按钮的监听
     */
    public static DialogParams createDefaultTwoButtonDialog(Dialog dialog, String message, View.OnClickListener yes) {
        // Passing null for no makes the cancel button, back press and outside touch only close the
        // dialog.
        return createTwoButtonDialog(dialog, message, yes, null);
    }

    /**
     * Dismisses first and then calls the listener with the clicked view, so the listener runs
     * after the dialog has been dismissed. A null listener only dismisses. The other
     * dismissAndClick helpers follow the same order.
     */
    private static void dismissAndClickYes(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onClick(v);
    }

    /**
     * The cancel callback has no view, so the listener receives null.
     */
    private static void clickOnDismiss(View.OnClickListener listener, DialogInterface d) {
        if (listener != null)
            listener.onClick(null);
    }

    /**
     * Called as the dialog's cancel listener. The DialogInterface argument is ignored.
     */
    private static void runOnDismiss(Runnable runnable, DialogInterface d) {
        runnable.run();
    }

    /**
     * Passed to createDialog as its confirm listener, so it runs after that lambda has dismissed
     * the dialog. The view is ignored.
     */
    private static void runOnViewClick(Runnable runnable, View v) {
        runnable.run();
    }

    private static void dismissAndClickNo(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onClick(v);
    }

    /**
     * Passed to createDialog as its cancel-button listener, so it runs after the dismiss. The view
     * is ignored.
     */
    private static void runOnClick(Runnable runnable, View v) {
        runnable.run();
    }

    private static void dismissAndClickOnly(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onClick(v);
    }

    private static void dismissAndClickConfirm(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onClick(v);
    }

    private static void dismissAndClickCancel(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onClick(v);
    }

    private static void dismissAndClickAlt(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onClick(v);
    }

    private static void dismissAndClickPrimary(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onClick(v);
    }
}
