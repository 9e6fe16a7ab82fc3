/*
 * Immutable options for the common dialog, built through its Builder and read by DialogBinder
 * through package-private getters. Whether the title, description, content view and each button
 * appear is decided only by the has* flags; text or a view set without its flag is stored but not
 * shown. The Builder's defaults hide every part, let the dialog be cancelled, including by an
 * outside touch, and centre the description.
 */
package com.taobao.tixel.pibusiness.common.dialog.a;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

public class DialogConfig {

    /**
     * Each has* flag pairs with the value after it, and DialogBinder checks the flag before it
     * reads the value.
     */
    private final boolean hasTitle;
    private final String mTitle;
    private final boolean hasDesc;
    private final String mDesc;
    private final boolean hasContentView;
    private final View mContentView;
    private final boolean hasNegative;
    private final String negativeText;
    private final int negativeColor;
    private final View.OnClickListener negativeListener;
    private final boolean hasPositive;
    private final String positiveText;
    private final int positiveColor;
    private final View.OnClickListener positiveListener;
    private final DialogInterface.OnShowListener showListener;
    private final DialogInterface.OnCancelListener cancelListener;
    private final DialogInterface.OnDismissListener dismissListener;
    private final boolean hasCloseButton;
    /**
     * Gravity for the description text, which DialogBinder applies whether or not the description
     * is shown.
     */
    private int gravity;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;

    /**
     * Copies every Builder field once, so later Builder calls do not change a built config. The
     * content view and listeners are shared references, not copies.
     */
    private DialogConfig(Builder builder) {
        hasTitle = builder.hasTitle;
        mTitle = builder.title;
        hasDesc = builder.hasDesc;
        mDesc = builder.desc;
        hasContentView = builder.hasContentView;
        mContentView = builder.contentView;
        hasNegative = builder.hasNegative;
        negativeText = builder.negativeText;
        negativeColor = builder.negativeColor;
        negativeListener = builder.negativeListener;
        hasPositive = builder.hasPositive;
        positiveText = builder.positiveText;
        positiveColor = builder.positiveColor;
        positiveListener = builder.positiveListener;
        showListener = builder.showListener;
        cancelListener = builder.cancelListener;
        dismissListener = builder.dismissListener;
        cancelable = builder.cancelable;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        hasCloseButton = builder.hasCloseButton;
        gravity = builder.gravity;
    }

    /**
     * The getters are package-private, so only code in this package, such as DialogBinder, can
     * read a config.
     */
    boolean hasTitle() {
        return hasTitle;
    }

    boolean hasDesc() {
        return hasDesc;
    }

    int getGravity() {
        return gravity;
    }

    boolean hasContentView() {
        return hasContentView;
    }

    boolean hasNegative() {
        return hasNegative;
    }

    String getNegativeText() {
        return negativeText;
    }

    int getNegativeColor() {
        return negativeColor;
    }

    View.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    boolean hasPositive() {
        return hasPositive;
    }

    String getPositiveText() {
        return positiveText;
    }

    int getPositiveColor() {
        return positiveColor;
    }

    View.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    DialogInterface.OnShowListener getShowListener() {
        return showListener;
    }

    DialogInterface.OnCancelListener getCancelListener() {
        return cancelListener;
    }

    DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    boolean hasCloseButton() {
        return hasCloseButton;
    }

    boolean isCancelable() {
        return cancelable;
    }

    boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    View getContentView() {
        return mContentView;
    }

    String getDesc() {
        return mDesc;
    }

    String getTitle() {
        return mTitle;
    }

    /**
     * Fluent builder: each setter stores one value and returns this, so calls chain and the last
     * call to a setter wins.
     */
    public static class Builder {
        private boolean hasTitle;
        private String title;
        private boolean hasDesc;
        private String desc;
        private boolean hasContentView;
        private View contentView;
        private boolean hasNegative;
        private String negativeText;
        private int negativeColor;
        private View.OnClickListener negativeListener;
        private boolean hasPositive;
        private String positiveText;
        private int positiveColor;
        private View.OnClickListener positiveListener;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private boolean hasCloseButton;
        private int gravity;

        /**
         * Texts start as "" rather than null; contentView, the listeners and hasCloseButton keep
         * the Java defaults of null and false.
         */
        public Builder() {
            hasTitle = false;
            title = "";
            hasDesc = false;
            desc = "";
            hasContentView = false;
            hasNegative = false;
            negativeText = "";
            // -1 means no colour override, because DialogBinder applies a colour only when it is
            // not -1.
            negativeColor = -1;
            hasPositive = false;
            positiveText = "";
            positiveColor = -1;
            // By default both back press and outside touches cancel the dialog; each can be turned
            // off separately.
            cancelable = true;
            canceledOnTouchOutside = true;
            gravity = Gravity.CENTER;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * This listener runs when the dialog is cancelled, by back press, outside touch or
         * cancel(), but not on dismiss().
         */
        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * build can be called more than once; each call makes an independent config from the
         * current values.
         */
        public DialogConfig build() {
            return new DialogConfig(this);
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setHasPositive(boolean hasPositive) {
            this.hasPositive = hasPositive;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setHasCloseButton(boolean hasCloseButton) {
            this.hasCloseButton = hasCloseButton;
            return this;
        }

        public Builder setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
            return this;
        }

        public Builder setHasDesc(boolean hasDesc) {
            this.hasDesc = hasDesc;
            return this;
        }

        /**
         * Setting this flag to true requires a view from setContentView, because DialogBinder adds
         * that view to the content frame.
         */
        public Builder setHasContentView(boolean hasContentView) {
            this.hasContentView = hasContentView;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setHasNegative(boolean hasNegative) {
            this.hasNegative = hasNegative;
            return this;
        }

        /**
         * Affects only the description's text gravity.
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }
    }
}
