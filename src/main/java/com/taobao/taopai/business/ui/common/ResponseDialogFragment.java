/*
 * Dialog fragment base that applies a style and theme from its arguments and delivers a result
 * code the way an activity result is delivered. sendResult prefers the target fragment set by
 * FragmentBuilder.get(Fragment, int). Otherwise it calls the hosting activity with the request
 * code stored in the arguments.
 */
package com.taobao.taopai.business.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class ResponseDialogFragment extends DialogFragment {

	protected static final String KEY_DIALOG_STYLE = "dialog-style";
	protected static final String KEY_DIALOG_THEME = "dialog-theme";

	public static abstract class Builder<T extends ResponseDialogFragment>
		extends FragmentBuilder<T> {

		private int style;
		private int theme;

		public Builder() {
			this.style = 0;
			this.theme = 0;
		}

		/**
		 * A theme of zero means onCreate applies no style at all, whatever style value is set
		 * here.
		 */
		public Builder<T> setStyle(int style, @StyleRes int theme) {
			this.style = style;
			this.theme = theme;
			return this;
		}

		protected void fillArguments(Bundle b) {
			super.fillArguments(b);
			b.putInt(KEY_DIALOG_STYLE, style);
			b.putInt(KEY_DIALOG_THEME, theme);
		}
	}

	private void sendResultToActivity(int resultCode, Intent data) {
		Bundle b = getArguments();
		int requestCode = b.getInt(FragmentBuilder.KEY_REQUEST_CODE);
		// The hosting activity must implement OnActivityResult, as it does when the builder's
		// get(OnActivityResult, int) was used.
		OnActivityResult activity = (OnActivityResult)getActivity();
		activity.onActivityResult(requestCode, resultCode, data);
	}

	private boolean sendResultToFragment(int resultCode, Intent data) {
		Fragment targetFragment = getTargetFragment();
		if (null == targetFragment) {
			return false;
		}

		targetFragment.onActivityResult(getTargetRequestCode(), resultCode, data);
		return true;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (null != args) {
			int style = args.getInt(KEY_DIALOG_STYLE, 0);
			int theme = args.getInt(KEY_DIALOG_THEME, 0);
			// A style alone is ignored; for example, style 1 with theme 0 keeps the default look.
			if (0 != theme) {
				setStyle(style, theme);
			}
		}
	}

	protected void sendResult(int resultCode, @Nullable Intent data) {
		// Extras added through putExtra are copied into the result Intent, and one is created if
		// none was given.
		Bundle b = getArguments().getBundle(FragmentBuilder.KEY_EXTRAS);

		if (null != b) {
			if (null == data) {
				data = new Intent();
			}
			data.putExtras(b);
		}

		if (!sendResultToFragment(resultCode, data)) {
			sendResultToActivity(resultCode, data);
		}
		// For an OK result, the hosting activity is finished when its class name contains this
		// module name.
		if (resultCode == Activity.RESULT_OK && getActivity().getClass().getName().contains("SocialRecordVideoActivity_Module")) {
			getActivity().finish();
		}

	}

}
