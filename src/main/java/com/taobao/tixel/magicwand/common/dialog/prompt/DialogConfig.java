/*
 * Holds the settings for a prompt dialog: title, a second button, dialog lifecycle listeners and
 * cancel behaviour. A Builder collects values through chained setters, and build() copies them
 * into a new DialogConfig, since the private constructor is the only way to make one.
 * DialogConfigurer in the same package reads the package-private getters and applies the values to
 * a Dialog's views. PromptFactory supplies a ready-made Builder chain for the text prompt.
 */
package com.taobao.tixel.magicwand.common.dialog.prompt;

import android.content.DialogInterface;
import android.view.View;

public class DialogConfig {
	/**
	 * Callback for the entered text: when the confirm button is tapped, PromptFactory calls
	 * onPrompt with the edit field's text, or with an empty string when the field is absent.
	 */
	public interface PromptListener {
        void onPrompt(String rsp);
    }

	private boolean showTitle = false;
	private String mTitle = "";

	private boolean cancelButtonVisible = false;
	private String cancelText = "";
	private int cancelTextColor = -1;
	private View.OnClickListener cancelListener;

	private boolean showSecondButton = false;
	private String secondButtonText = "";
	/**
	 * The default of -1 leaves the layout's own text color, because DialogConfigurer only applies
	 * a color greater than zero.
	 */
	private int secondButtonTextColor = -1;
	private View.OnClickListener secondButtonListener;

	private DialogInterface.OnShowListener onShowListener;
	private DialogInterface.OnCancelListener onCancelListener;
	private DialogInterface.OnDismissListener onDismissListener;

	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = true;

    private PromptListener promptListener;

	/**
	 * Copies each builder field, so later builder changes do not reach this config; listener
	 * objects are shared by reference.
	 */
	private DialogConfig(Builder builder) {
		this.showTitle = builder.showTitle;
		this.mTitle = builder.title;

		this.cancelButtonVisible = builder.cancelButtonVisible;
		this.cancelText = builder.cancelText;
		this.cancelTextColor = builder.cancelTextColor;
		this.cancelListener = builder.cancelListener;

		this.showSecondButton = builder.showSecondButton;
		this.secondButtonText = builder.secondButtonText;
		this.secondButtonTextColor = builder.secondButtonTextColor;
		this.secondButtonListener = builder.secondButtonListener;

		this.onShowListener = builder.onShowListener;
		this.onCancelListener = builder.onCancelListener;
		this.onDismissListener = builder.onDismissListener;

		this.cancelable = builder.cancelable;
		this.canceledOnTouchOutside = builder.canceledOnTouchOutside;

		promptListener = builder.promptListener;
	}

	/**
	 * The getters are package-private, so only classes in this package, such as DialogConfigurer,
	 * read the settings.
	 */
	boolean isTitleVisible() {
		return showTitle;
	}

	boolean isSecondButtonVisible() {
		return showSecondButton;
	}

	String getSecondButtonText() {
		return secondButtonText;
	}

	int getSecondButtonTextColor() {
		return secondButtonTextColor;
	}

	View.OnClickListener getSecondButtonListener() {
		return secondButtonListener;
	}

	DialogInterface.OnShowListener getOnShowListener() {
		return onShowListener;
	}

	DialogInterface.OnCancelListener getOnCancelListener() {
		return onCancelListener;
	}

	DialogInterface.OnDismissListener getOnDismissListener() {
		return onDismissListener;
	}

	boolean isCanceledOnTouchOutside() {
		return canceledOnTouchOutside;
	}

	String getTitle() {
		return mTitle;
	}

	boolean isCancelable() {
		return cancelable;
	}

	/**
	 * With its defaults the config has no title, no second button and no listeners, and the dialog
	 * can be cancelled by back press and by an outside touch.
	 */
	public static class Builder {
		private boolean showTitle = false;
		private String title = "";

		private boolean cancelButtonVisible = false;
		private String cancelText = "";
		private int cancelTextColor = -1;
		private View.OnClickListener cancelListener;

		private boolean showSecondButton = false;
		private String secondButtonText = "";
		private int secondButtonTextColor = -1;
		private View.OnClickListener secondButtonListener;

		private DialogInterface.OnShowListener onShowListener;
		private DialogInterface.OnCancelListener onCancelListener;
		private DialogInterface.OnDismissListener onDismissListener;

		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;

        private PromptListener promptListener;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCancelText(String cancelText) {
			this.cancelText = cancelText;
			return this;
		}

		public Builder setSecondButtonText(String secondButtonText) {
			this.secondButtonText = secondButtonText;
			return this;
		}

		/**
		 * Each call makes a separate snapshot, so one builder can produce several configs.
		 */
		public DialogConfig build() {
			return new DialogConfig(this);
		}

		public Builder setCancelListener(View.OnClickListener cancelListener) {
			this.cancelListener = cancelListener;
			return this;
		}

		public Builder setSecondButtonListener(View.OnClickListener secondButtonListener) {
			this.secondButtonListener = secondButtonListener;
			return this;
		}

		/**
		 * setTitle alone shows nothing: the title view stays gone unless this is set to true.
		 */
		public Builder setTitleVisible(boolean visible) {
			showTitle = visible;
			return this;
		}

		public Builder setCancelButtonVisible(boolean visible) {
			cancelButtonVisible = visible;
			return this;
		}

		/**
		 * As with the title, setSecondButtonText and setSecondButtonListener only take effect when
		 * this is true.
		 */
		public Builder setSecondButtonVisible(boolean visible) {
			showSecondButton = visible;
			return this;
		}

		/**
		 * DialogConfigurer applies this after the touch-outside flag, so false here wins even when
		 * outside touches are enabled.
		 */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}
	}
}
