/*
 * Holds the settings for a prompt dialog: whether the title shows and its text, and for each of
 * two buttons its visibility, text, color and click listener. It also holds dialog show, cancel
 * and dismiss listeners and two cancel flags. Callers set values through chained Builder setters,
 * and build() copies every builder field into a new config through the private constructor. The
 * getters are package-private, so only classes in this package, such as the manager that applies a
 * config to a dialog, can read them. PromptListener is the callback that receives the text the
 * user entered.
 */
package com.taobao.tixel.magicwand.common.dialog.prompt;

import android.content.DialogInterface;
import android.view.View;

public class PromptDialogConfig {
    /**
     * False by default, and the manager then hides the title view with GONE, so a title only
     * appears when this is set to true.
     */
    private boolean mIsTitleShow = false;
    private String mTitle = "";
    private boolean mIsShowFirstButton = false;
    private String mFirstButtonText = "";
    /**
     * -1 means no color set. The manager applies a button color only when it is not -1, so the
     * layout's own color stays.
     */
    private int mFirstButtonColor = -1;
    /**
     * Handed to the button's setOnClickListener as is, so a null value leaves the first button
     * without its own click handler.
     */
    private View.OnClickListener mFirstButtonClickListener;
    private boolean mIsShowSecondButton = false;
    private String mSecondButtonText = "";
    /**
     * Same -1 rule as the first button color: the manager skips setTextColor when this is -1.
     */
    private int mSecondButtonColor = -1;
    private View.OnClickListener mSecondButtonClickListener;

    /**
     * The manager installs each of these three listeners only when it is non-null, so a null here
     * keeps whatever listener the dialog already had.
     */
    private DialogInterface.OnShowListener mShowListener;
    private DialogInterface.OnCancelListener mCancelListener;
    private DialogInterface.OnDismissListener mDismissListener;
    /**
     * True by default for both, so back press and a touch outside the window both cancel the
     * dialog unless the builder turns them off.
     */
    private boolean mIsCancelable = true;
    private boolean mIsCancelOutsideTouch = true;

    private PromptListener mPromptListener;

    /**
     * Copies the builder's fields one by one, so setting a field on the builder after build() does
     * not change a config that already exists.
     */
    private PromptDialogConfig(Builder builder) {
        mIsTitleShow = builder.isTitleShow;
        mTitle = builder.title;
        mIsShowFirstButton = builder.isShowFirstButton;
        mFirstButtonText = builder.firstButtonText;
        mFirstButtonColor = builder.firstButtonColor;
        mFirstButtonClickListener = builder.firstButtonClickListener;
        mIsShowSecondButton = builder.isShowSecondButton;
        mSecondButtonText = builder.secondButtonText;
        mSecondButtonColor = builder.secondButtonColor;
        mSecondButtonClickListener = builder.secondButtonClickListener;
        mShowListener = builder.showListener;
        mCancelListener = builder.cancelListener;
        mDismissListener = builder.dismissListener;
        mIsCancelable = builder.isCancelable;
        mIsCancelOutsideTouch = builder.isCancelOutsideTouch;
        mPromptListener = builder.promptListener;
    }

    boolean isTitleShow() {
        return mIsTitleShow;
    }

    String getTitle() {
        return mTitle;
    }

    boolean isFirstButtonShow() {
        return mIsShowFirstButton;
    }

    String getFirstButtonText() {
        return mFirstButtonText;
    }

    int getFirstButtonColor() {
        return mFirstButtonColor;
    }

    View.OnClickListener getFirstButtonClickListener() {
        return mFirstButtonClickListener;
    }

    boolean isSecondButtonShow() {
        return mIsShowSecondButton;
    }

    String getSecondButtonText() {
        return mSecondButtonText;
    }

    int getSecondButtonColor() {
        return mSecondButtonColor;
    }

    View.OnClickListener getSecondButtonClickListener() {
        return mSecondButtonClickListener;
    }

    DialogInterface.OnShowListener getDialogShowListener() {
        return mShowListener;
    }

    DialogInterface.OnCancelListener getDialogCancelListener() {
        return mCancelListener;
    }

    DialogInterface.OnDismissListener getDialogDismissListener() {
        return mDismissListener;
    }

    boolean isCancelable() {
        return mIsCancelable;
    }

    boolean isCancelOutsideTouch() {
        return mIsCancelOutsideTouch;
    }

    /**
     * Its defaults match the config's field defaults: hidden title and buttons, empty texts, color
     * -1, no listeners, cancelable in both ways.
     */
    public static class Builder {
        private boolean isTitleShow = false;
        private String title = "";
        private boolean isShowFirstButton = false;
        private String firstButtonText = "";
        private int firstButtonColor = -1;
        private View.OnClickListener firstButtonClickListener;
        private boolean isShowSecondButton = false;
        private String secondButtonText = "";
        private int secondButtonColor = -1;
        private View.OnClickListener secondButtonClickListener;

        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean isCancelable = true;
        private boolean isCancelOutsideTouch = true;

        private PromptListener promptListener;

        /**
         * Each setter stores one value and returns this, so calls can be chained and finished with
         * build().
         */
        public Builder setIsTitleShow(boolean isTitleShow) {
            this.isTitleShow = isTitleShow;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFirstButtonShow(boolean isShowFirstButton) {
            this.isShowFirstButton = isShowFirstButton;
            return this;
        }

        public Builder setFirstButtonText(String firstButtonText) {
            this.firstButtonText = firstButtonText;
            return this;
        }

        public Builder setFirstButtonClickListener(View.OnClickListener firstButtonClickListener) {
            this.firstButtonClickListener = firstButtonClickListener;
            return this;
        }

        public Builder setSecondButtonShow(boolean isShowSecondButton) {
            this.isShowSecondButton = isShowSecondButton;
            return this;
        }

        public Builder setSecondButtonText(String secondButtonText) {
            this.secondButtonText = secondButtonText;
            return this;
        }

        public Builder setSecondButtonClickListener(View.OnClickListener secondButtonClickListener) {
            this.secondButtonClickListener = secondButtonClickListener;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutsideTouch(boolean isCancelOutsideTouch) {
            this.isCancelOutsideTouch = isCancelOutsideTouch;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public PromptDialogConfig build() {
            return new PromptDialogConfig(this);
        }
    }

    /**
     * The factory calls onPrompt with the EditText contents when the confirm button is tapped, or
     * with an empty string if the edit field cannot be found.
     */
    public interface PromptListener {
        void onPrompt(String prompt);
    }
}
