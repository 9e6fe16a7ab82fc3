/*
 * Dialog fragment that shows an AlertDialog built entirely from its argument Bundle and reports
 * button taps as results. The nested Builder stores the title, message, button labels and window
 * options, and its fillArguments writes them under the KEY_ constants. onCreateDialog reads the
 * same keys back and accepts either a String or an Integer resource id for each text. Every button
 * uses this fragment as its click listener, so a tap becomes sendResult with the button's which
 * value. The parent class then routes that result to a target fragment or to the hosting activity.
 */
package com.taobao.taopai.business.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.logging.Log;

/**
 * A widget to display alert dialog
 */

public class AlertDialogFragment extends ResponseDialogFragment implements Dialog.OnClickListener {

	private static final String TAG = "AlertDialog";

	/**
	 * Argument keys shared by Builder.fillArguments and onCreateDialog; renaming one side alone
	 * leaves that part of the dialog empty.
	 */
	static final String KEY_MESSAGE = "message";
	static final String KEY_NEUTRAL = "neutral";
	static final String KEY_NEGATIVE = "negative";
	static final String KEY_POSITIVE = "positive";

	static final String KEY_REQUEST_WINDOW_FEATURE = "request-window-feature";
	static final String KEY_CANCELED_ON_TOUCH_OUTSIDE = "canceled-on-touch-outside";

	static final String KEY_TITLE = "title";

	public static class Builder extends FragmentBuilder<AlertDialogFragment> {

		/**
		 * Boxed so that null means the option was never set, and then nothing is written to the
		 * Bundle.
		 */
		private Integer requestWindowFeature;
		private Boolean canceledOnTouchOutside;
		private String messageString;
		/**
		 * Resource-id fields use 0 to mean unset.
		 */
		private int messageRes;
		private String neutralString;
		private int neutralRes;
		private String negativeString;
		private int negativeRes;
		private String positiveString;
		private int positiveRes;
		private int titleRes;

		@Override
		protected AlertDialogFragment newFragment() {
			return new AlertDialogFragment();
		}

		protected void fillArguments(Bundle b) {
			super.fillArguments(b);
			if (0 != titleRes) {
				b.putInt(AlertDialogFragment.KEY_TITLE, titleRes);
			}
			// A String wins over a resource id for the same slot. For example, setMessage(id) plus
			// setMessageString("Hi") stores the String "Hi" and drops the id.
			if (null != messageString) {
				b.putString(AlertDialogFragment.KEY_MESSAGE, messageString);
			} else if (0 != messageRes) {
				b.putInt(AlertDialogFragment.KEY_MESSAGE, messageRes);
			}
			if (null != positiveString) {
				b.putString(AlertDialogFragment.KEY_POSITIVE, positiveString);
			} else if (0 != positiveRes) {
				b.putInt(AlertDialogFragment.KEY_POSITIVE, positiveRes);
			}
			if (null != neutralString) {
				b.putString(AlertDialogFragment.KEY_NEUTRAL, neutralString);
			} else if (0 != neutralRes) {
				b.putInt(AlertDialogFragment.KEY_NEUTRAL, neutralRes);
			}
			if (null != negativeString) {
				b.putString(AlertDialogFragment.KEY_NEGATIVE, negativeString);
			} else if (0 != negativeRes) {
				b.putInt(AlertDialogFragment.KEY_NEGATIVE, negativeRes);
			}
			// Auto-unboxed; written only when requestWindowFeature was called.
			if (null != requestWindowFeature) {
				b.putInt(AlertDialogFragment.KEY_REQUEST_WINDOW_FEATURE, requestWindowFeature);
			}
			if (null != canceledOnTouchOutside) {
				b.putBoolean(AlertDialogFragment.KEY_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside.booleanValue());
			}
		}

		public AlertDialogFragment.Builder requestWindowFeature(int val) {
			this.requestWindowFeature = Integer.valueOf(val);
			return this;
		}

		public AlertDialogFragment.Builder setCanceledOnTouchOutside(boolean val) {
			this.canceledOnTouchOutside = Boolean.valueOf(val);
			return this;
		}

		public AlertDialogFragment.Builder setTitleRes(@StringRes int val) {
			this.titleRes = val;
			return this;
		}

		public AlertDialogFragment.Builder setMessage(@StringRes int val) {
			this.messageRes = val;
			return this;
		}

		public AlertDialogFragment.Builder setMessageString(String val) {
			this.messageString = val;
			return this;
		}

		public AlertDialogFragment.Builder setNeutralButton(@StringRes int val) {
			this.neutralRes = val;
			return this;
		}

		public AlertDialogFragment.Builder setNegativeButton(@StringRes int val) {
			this.negativeRes = val;
			return this;
		}

		public AlertDialogFragment.Builder setPositiveButton(@StringRes int val) {
			this.positiveRes = val;
			return this;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Taps that arrive after the fragment leaves the resumed state are logged and discarded,
		// so no result is delivered for them.
		if (!isResumed()) {
			Log.w(TAG, "fragment is not resumed, dropping the dialog event");
			return;
		}

		// which is the DialogInterface button constant, such as BUTTON_POSITIVE, and becomes the
		// result code. No Intent is passed, though sendResult may create one to carry extras.
		sendResult(which, null);
	}

	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// Arguments are read without a null check, so this fragment must come from a Builder's
		// get, which always sets them.
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		
		{
			// A value of any other type is ignored, and the same holds for the message and buttons
			// below.
			Object title = args.get(KEY_TITLE);
			if (null != title) {
				if (title instanceof String) {
					builder.setTitle((String)title);
				} else if (title instanceof Integer) {
					builder.setTitle(((Integer) title).intValue());
				}
			}
		}
		
		{
			Object message = args.get(KEY_MESSAGE);
			if (null != message) {

				if (message instanceof String) {
					builder.setMessage((String)message);
				} else if (message instanceof Integer) {
					builder.setMessage(((Integer) message).intValue());
				}
			}
		}
		{
			Object positive = args.get(KEY_POSITIVE);
			if (null != positive) {
				if (positive instanceof String) {
					builder.setPositiveButton((String)positive, this);
				} else if (positive instanceof Integer) {
					builder.setPositiveButton(((Integer) positive).intValue(), this);
				}
			}
		}
		{
			Object neutral = args.get(KEY_NEUTRAL);
			if (null != neutral) {
				
				if (neutral instanceof String) {
					builder.setNeutralButton((String)neutral, this);
				} else if (neutral instanceof Integer) {
					builder.setNeutralButton(((Integer) neutral).intValue(), this);
				}
			}
		}
		{
			Object negative = args.get(KEY_NEGATIVE);
			if (null != negative) {
				if (negative instanceof String) {
					builder.setNegativeButton((String)negative, this);
				} else if (negative instanceof Integer) {
					builder.setNegativeButton(((Integer) negative).intValue(), this);
				}
			}
		}

		// The window-feature and outside-touch options are applied to the created dialog, not to
		// the builder. A key absent from the Bundle yields null, which fails instanceof and is
		// skipped.
		AlertDialog alertDialog = builder.create();
		{
			Object o = args.get(KEY_REQUEST_WINDOW_FEATURE);
			if (o instanceof Integer) {
				int val = ((Integer) o).intValue();
				alertDialog.requestWindowFeature(val);
			}
		}
		{
			Object o = args.get(KEY_CANCELED_ON_TOUCH_OUTSIDE);
			if (o instanceof Boolean) {
				boolean val = ((Boolean) o).booleanValue();
				alertDialog.setCanceledOnTouchOutside(val);
			}
		}

		return alertDialog;
	}

	/**
	 * Adds the fragment by tag and commits even after state has been saved, so the dialog may not
	 * reappear if the activity is later restored.
	 */
	public void showAllowingStateLoss(FragmentManager fm, String tag) {
		FragmentTransaction fs = fm.beginTransaction();
		fs.add(this, tag);
		fs.commitAllowingStateLoss();
	}
}
