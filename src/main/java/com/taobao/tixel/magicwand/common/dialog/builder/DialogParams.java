/*
 * Holds one dialog's settings as a read-only snapshot that CommonDialogs.applyParams reads through
 * package-private getters. The only constructor is private, so instances come from
 * ConfirmDialogBuilder.build, which copies every builder field at that moment. Later builder calls
 * do not change an object that is already built, though listeners and the content view are shared
 * references. Anything the caller never sets keeps the builder default: parts hidden, texts empty,
 * colors -1, both cancel flags true, close icon hidden and gravity centered.
 */
package com.taobao.tixel.magicwand.common.dialog.builder;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

public class DialogParams {

    private final boolean titleVisible;
    private final String mTitle;
    private final boolean descVisible;
    private final String mDesc;
    private final boolean contentVisible;
    private final View mContentView;
    private final boolean noVisible;
    private final String noText;
    private final int noTextColor;
    private final View.OnClickListener noClickListener;
    private final boolean yesVisible;
    private final String yesText;
    private final int yesTextColor;
    private final View.OnClickListener yesClickListener;
    private final DialogInterface.OnShowListener showListener;
    private final DialogInterface.OnCancelListener cancelListener;
    private final DialogInterface.OnDismissListener dismissListener;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final boolean closeVisible;
    /**
     * Applied to the description text view only, not to the title or buttons.
     */
    private int gravity;

    /**
     * Copies field by field. A field added to the builder must also be copied here and given a
     * getter, or applyParams never sees it.
     */
    private DialogParams(ConfirmDialogBuilder builder) {
        this.titleVisible = builder.titleVisible;
        this.mTitle = builder.title;
        this.descVisible = builder.descVisible;
        this.mDesc = builder.desc;
        this.contentVisible = builder.contentVisible;
        this.mContentView = builder.contentView;
        this.noVisible = builder.noVisible;
        this.noText = builder.noText;
        this.noTextColor = builder.noTextColor;
        this.noClickListener = builder.noClickListener;
        this.yesVisible = builder.yesVisible;
        this.yesText = builder.yesText;
        this.yesTextColor = builder.yesTextColor;
        this.yesClickListener = builder.yesClickListener;
        this.showListener = builder.showListener;
        this.cancelListener = builder.cancelListener;
        this.dismissListener = builder.dismissListener;
        this.cancelable = builder.cancelable;
        this.canceledOnTouchOutside = builder.canceledOnTouchOutside;
        this.closeVisible = builder.closeVisible;
        this.gravity = builder.gravity;
    }

    boolean isTitleVisible() {
        return titleVisible;
    }

    boolean isDescVisible() {
        return descVisible;
    }

    int getGravity() {
        return gravity;
    }

    boolean isContentVisible() {
        return contentVisible;
    }

    boolean isNoVisible() {
        return noVisible;
    }

    String getNoText() {
        return noText;
    }

    int getNoTextColor() {
        return noTextColor;
    }

    View.OnClickListener getNoClickListener() {
        return noClickListener;
    }

    boolean isYesVisible() {
        return yesVisible;
    }

    String getYesText() {
        return yesText;
    }

    int getYesTextColor() {
        return yesTextColor;
    }

    View.OnClickListener getYesClickListener() {
        return yesClickListener;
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

    boolean isCloseVisible() {
        return closeVisible;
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

    boolean isCancelable() {
        return cancelable;
    }

    /**
     * Chainable builder in which each setter overwrites one value and returns this. build may be
     * called more than once, and each call takes a fresh snapshot. Setting a text does not make
     * its part visible, because visibility has its own setter; the presets in DialogButtons set
     * both.
     */
    public static class ConfirmDialogBuilder {
        private boolean titleVisible = false;
        /**
         * Displayed only when titleVisible is true. The empty string is only the default label.
         */
        private String title = "";

        private boolean descVisible = false;
        private String desc = "";

        private boolean contentVisible = false;
        /**
         * Added to the content container only when contentVisible is true, so it must then be
         * non-null and have no parent, because a FrameLayout rejects either case.
         */
        private View contentView;

        private boolean noVisible = false;
        private String noText = "";
        /**
         * -1 keeps the layout's text color; the button setup applies any other value.
         */
        private int noTextColor = -1;
        /**
         * A null value leaves the button with no click listener. The DialogButtons presets always
         * pass a wrapping lambda instead.
         */
        private View.OnClickListener noClickListener;

        private boolean yesVisible = false;
        private String yesText = "";
        /**
         * -1 keeps the layout's text color; the button setup applies any other value.
         */
        private int yesTextColor = -1;
        private View.OnClickListener yesClickListener;

        private DialogInterface.OnShowListener showListener;
        /**
         * Replaces the dialog's cancel listener only when non-null. A null value keeps whatever
         * listener the dialog already had.
         */
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Both default to true, so a preset that never calls these setters still cancels on back
         * press and outside touch.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * The Java default of false keeps the close icon hidden unless setCloseVisible(true) is
         * called.
         */
        private boolean closeVisible;
        /**
         * Centered by default. createSingleButtonDialog switches it to left.
         */
        private int gravity = Gravity.CENTER;

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public ConfirmDialogBuilder setNoText(String noText) {
            this.noText = noText;
            return this;
        }

        public ConfirmDialogBuilder setYesText(String yesText) {
            this.yesText = yesText;
            return this;
        }

        public ConfirmDialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * No checks run here. A visible part with empty text, or visible content without a view,
         * passes unchanged to applyParams.
         */
        public DialogParams build() {
            return new DialogParams(this);
        }

        public ConfirmDialogBuilder setNoClickListener(View.OnClickListener listener) {
            this.noClickListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setYesClickListener(View.OnClickListener listener) {
            this.yesClickListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        public ConfirmDialogBuilder setDescVisible(boolean visible) {
            this.descVisible = visible;
            return this;
        }

        public ConfirmDialogBuilder setContentVisible(boolean visible) {
            this.contentVisible = visible;
            return this;
        }

        public ConfirmDialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public ConfirmDialogBuilder setNoVisible(boolean visible) {
            this.noVisible = visible;
            return this;
        }

        public ConfirmDialogBuilder setYesVisible(boolean visible) {
            this.yesVisible = visible;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ConfirmDialogBuilder setCloseVisible(boolean visible) {
            this.closeVisible = visible;
            return this;
        }

        public ConfirmDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }
    }

}
