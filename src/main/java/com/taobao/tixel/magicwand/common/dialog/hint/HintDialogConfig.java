/*
 * Read-only set of options for the shared hint dialog, made only through Builder.build and read by
 * HintDialogManager through package-private getters. Each part of the dialog (title, description,
 * custom content, two buttons) has a show flag kept apart from its value, so a value whose flag is
 * not set stays hidden. The Builder's defaults hide every part, leave both colors at -1 and make
 * the dialog cancelable by back and by touching outside.
 */
package com.taobao.tixel.magicwand.common.dialog.hint;

import android.content.DialogInterface;
import android.view.View;

public class HintDialogConfig {

  private boolean mIsTitleShow = false;
  private String mTitle = "";

  private boolean mIsDescShow = false;
  private String mDesc = "";

  private boolean mIsContentShow = false;
  private View mContentView;

  private boolean mIsShowFirstButton = false;
  private String mFirstButtonText = "";
  /**
   * -1 fails HintDialogManager's > 0 check, so the layout's own button color is kept.
   */
  private int mFirstButtonColor = -1;
  private View.OnClickListener mFirstButtonClickListener;

  private boolean mIsShowSecondButton = false;
  private String mSecondButtonText = "";
  private int mSecondButtonColor = -1;
  private View.OnClickListener mSecondButtonClickListener;

  private DialogInterface.OnShowListener mShowListener;
  private DialogInterface.OnCancelListener mCancelListener;
  private DialogInterface.OnDismissListener mDismissListener;

  private boolean mIsCancelable = true;
  private boolean mIsCancelOutsideTouch = true;

  boolean isTitleShow() {
    return mIsTitleShow;
  }

  String getTitle() {
    return mTitle;
  }

  boolean isDescShow() {
    return mIsDescShow;
  }

  String getmDesc() {
    return mDesc;
  }

  boolean isContentShow() {
    return mIsContentShow;
  }

  View getContentView() {
    return mContentView;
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
   * Copies every builder field, so later builder changes do not reach a config already built; the
   * content view and listeners are shared references, not copies.
   */
  private HintDialogConfig(Builder builder) {
    this.mIsTitleShow = builder.isTitleShow;
    this.mTitle = builder.title;
    this.mIsDescShow = builder.isDescShow;
    this.mDesc = builder.desc;
    this.mIsContentShow = builder.isContentShow;
    this.mContentView = builder.contentView;
    this.mIsShowFirstButton = builder.isShowFirstButton;
    this.mFirstButtonText = builder.firstButtonText;
    this.mFirstButtonColor = builder.firstButtonColor;
    this.mFirstButtonClickListener = builder.firstButtonClickListener;
    this.mIsShowSecondButton = builder.isShowSecondButton;
    this.mSecondButtonText = builder.secondButtonText;
    this.mSecondButtonColor = builder.secondButtonColor;
    this.mSecondButtonClickListener = builder.secondButtonClickListener;
    this.mShowListener = builder.showListener;
    this.mCancelListener = builder.cancelListener;
    this.mDismissListener = builder.dismissListener;
    this.mIsCancelable = builder.isCancelable;
    this.mIsCancelOutsideTouch = builder.isCancelOutsideTouch;
  }

  /**
   * Each setter stores one value and returns the same Builder for chaining; unset fields keep the
   * defaults below.
   */
  public static class Builder {
    private boolean isTitleShow = false;
    private String title = "";
    private boolean isDescShow = false;
    private String desc = "";
    private boolean isContentShow = false;
    private View contentView;
    private boolean isShowFirstButton = false;
    private String firstButtonText = "";
    /**
     * Same -1 default as the outer class, meaning no color override.
     */
    private int firstButtonColor = -1;
    private View.OnClickListener firstButtonClickListener;
    private boolean isShowSecondButton = false;
    private String secondButtonText = "";
    private int secondButtonColor = -1;
    private View.OnClickListener secondButtonClickListener;
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Both true by default; HintDialogManager applies them with setCancelable and
     * setCanceledOnTouchOutside.
     */
    private boolean isCancelable = true;
    private boolean isCancelOutsideTouch = true;

    public Builder setIsTitleShow(boolean isTitleShow) {
      this.isTitleShow = isTitleShow;
      return this;
    }

    /**
     * Visibility and text are set separately, so setDesc alone does not show the description.
     */
    public Builder setIsDescShow(boolean isDescShow) {
      this.isDescShow = isDescShow;
      return this;
    }

    public Builder setDesc(String desc) {
      this.desc = desc;
      return this;
    }

    /**
     * Turning this on makes HintDialogManager add contentView to the content frame.
     */
    public Builder setIsContentShow(boolean isContentShow) {
      this.isContentShow = isContentShow;
      return this;
    }

    /**
     * A hidden button is set to GONE, and its text and listener are not applied.
     */
    public Builder setFirstButtonShow(boolean showButton) {
      this.isShowFirstButton = showButton;
      return this;
    }

    public Builder setFirstButtonText(String firstButtonText) {
      this.firstButtonText = firstButtonText;
      return this;
    }

    public Builder setFirstButtonClickListener(View.OnClickListener listener) {
      this.firstButtonClickListener = listener;
      return this;
    }

    public Builder setSecondButtonShow(boolean showButton) {
      this.isShowSecondButton = showButton;
      return this;
    }

    public Builder setSecondButtonText(String secondButtonText) {
      this.secondButtonText = secondButtonText;
      return this;
    }

    public Builder setSecondButtonClickListener(View.OnClickListener listener) {
      this.secondButtonClickListener = listener;
      return this;
    }

    /**
     * A null listener here leaves any listener already on the dialog in place, since
     * HintDialogManager skips nulls.
     */
    public Builder setDialogDismissListener(DialogInterface.OnDismissListener listener) {
      this.dismissListener = listener;
      return this;
    }

    public Builder setDialogCancelListener(DialogInterface.OnCancelListener listener) {
      this.cancelListener = listener;
      return this;
    }

    /**
     * HintDialogManager calls setCanceledOnTouchOutside after setCancelable, and a true there
     * turns cancelable back on.
     */
    public Builder setCancelable(boolean cancelable) {
      this.isCancelable = cancelable;
      return this;
    }

    public Builder setCancelOutsideTouch(boolean cancelOutsideTouch) {
      this.isCancelOutsideTouch = cancelOutsideTouch;
      return this;
    }

    /**
     * Every call returns a new config, so one Builder can produce several independent configs.
     */
    public HintDialogConfig build() {
      return new HintDialogConfig(this);
    }
  }
}
