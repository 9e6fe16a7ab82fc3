/*
 * Ready-made DialogConfig presets for the common dialog. Each preset wires its buttons to dismiss
 * the given dialog and then run the caller's click option. The dialog passed in must be the one
 * later bound with the returned config, because the button lambdas capture it. Null options are
 * allowed, in which case the button only closes the dialog.
 */
package com.taobao.tixel.pibusiness.common.dialog.a;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.ResourceUtils;

public class DialogFactory {

    /**
     * Shows the text with a cancel button and a confirm button and no title. Cancel only closes
     * the dialog, because its option and the cancel listener are both null.
     */
    public static DialogConfig createSimpleConfirm(Dialog dialog, String content, View.OnClickListener onPositiveOption) {
        String confirm = ResourceUtils.getString(AppResources.StringRes2.confirm);
        return createCustomButtons(dialog,
                content,
                confirm,
                false,
                null,
                onPositiveOption,
                null
        );
    }

    /**
     * Titled two-button dialog with localized cancel and confirm labels; the cancel button has no
     * option of its own.
     */
    public static DialogConfig createTitledConfirm(Dialog dialog, String title, String content, View.OnClickListener positiveOption) {
        String cancel = ResourceUtils.getString(AppResources.StringRes2.cancel);
        String confirm = ResourceUtils.getString(AppResources.StringRes2.confirm);

        return createTwoButtons(dialog,
                title,
                content,
                cancel,
                confirm,
                null,
                positiveOption);
    }

    /**
     * A null or empty title hides the title. The description is left-aligned, and there is no
     * cancel button.
     */
    public static DialogConfig createTitledPositive(Dialog dialog, String title, String content, String positiveText, View.OnClickListener positiveOption) {
        return new DialogConfig.Builder()
                .setHasTitle(!TextUtils.isEmpty(title))
                .setTitle(title)
                .setHasDesc(true)
                .setDesc(content)
                .setHasNegative(false)
                .setHasPositive(true)
                .setPositiveText(positiveText)
                .setPositiveListener(v -> dismissThenSinglePositive(dialog, positiveOption, v))
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setGravity(Gravity.LEFT)
                .build();
    }

    /**
     * The title is always marked visible, even when empty; an empty title then triggers
     * DialogBinder's restyling of the description.
     */
    public static DialogConfig createTwoButtons(
            Dialog dialog,
            String title,
            String content,
            String negativeText,
            String positiveText,
            View.OnClickListener negativeOption,
            View.OnClickListener positiveOption) {

        return new DialogConfig.Builder()
                .setHasTitle(true)
                .setTitle(title)

                .setHasDesc(true)
                .setDesc(content)

                .setHasContentView(false)

                // 取消按钮
                .setHasNegative(true)
                .setHasCloseButton(false)
                .setNegativeText(negativeText)
                .setNegativeListener(v -> dismissThenNegative(dialog, negativeOption, v))

                // 确认按钮
                .setHasPositive(true)
                .setPositiveText(positiveText)
                .setPositiveListener(v -> dismissThenPositive(dialog, positiveOption, v))

                .setCanceledOnTouchOutside(true)
                .setCancelable(true)

                .build();
    }

    /**
     * Unlike the other presets, the cancel label is read from the dialog's own context.
     * onCancelOption runs only on a real cancellation such as back press or an outside touch,
     * never on either button, because both buttons call dismiss.
     */
    public static DialogConfig createCustomButtons(
            Dialog dialog,
            String desc,
            String positiveText,
            boolean hasCloseButton,
            View.OnClickListener negativeOption,
            View.OnClickListener positiveOption,
            DialogInterface.OnCancelListener onCancelOption) {

        return new DialogConfig.Builder()
                .setHasTitle(false)
                .setHasDesc(true)
                .setDesc(desc)

                .setHasContentView(false)

                .setHasNegative(true)
                .setHasCloseButton(hasCloseButton)
                .setNegativeText(dialog.getContext().getString(AppResources.StringRes2.cancel))
                .setNegativeListener(v -> dismissThenNegativeCustom(dialog, negativeOption, v))

                .setHasPositive(true)
                .setPositiveText(positiveText)
                .setPositiveListener(v -> dismissThenPositiveCustom(dialog, positiveOption, v))

                .setCancelListener(onCancelOption)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)

                .build();
    }

    /**
     * Dismissing first lets the option open another dialog, and the option receives the clicked
     * button view; the four helpers below follow the same order.
     */
    private static void dismissThenPositive(Dialog dialog, View.OnClickListener option, View v) {
        dialog.dismiss();
        if (null != option) {
            option.onClick(v);
        }
    }

    private static void dismissThenNegative(Dialog dialog, View.OnClickListener option, View v) {
        dialog.dismiss();
        if (null != option) {
            option.onClick(v);
        }
    }

    private static void dismissThenSinglePositive(Dialog dialog, View.OnClickListener option, View v) {
        dialog.dismiss();
        if (null != option) {
            option.onClick(v);
        }
    }

    private static void dismissThenPositiveCustom(Dialog dialog, View.OnClickListener option, View v) {
        dialog.dismiss();
        if (null != option) {
            option.onClick(v);
        }
    }

    private static void dismissThenNegativeCustom(Dialog dialog, View.OnClickListener option, View v) {
        dialog.dismiss();
        if (null != option) {
            option.onClick(v);
        }
    }
}
