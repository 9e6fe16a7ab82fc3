/*
 * Shows a text-editing dialog with a typeface choice and a color palette, and hands the edited
 * text back as an activity-style result. Builder packs the starting text, index, color, typeface
 * and read-only-color flag into the arguments Bundle. onCreate takes the color and typeface from
 * it, and onCreateView builds the inputs and preselects the matching palette item and style
 * button. Confirm or cancel goes through sendResult, which copies the arguments into an Intent.
 * The Intent goes to the target fragment, or else to an OnActivityResult host. The static getters
 * read that Intent back.
 */
package com.taobao.taopai.business.edit.font;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.FontEditText;
import com.taobao.taopai.business.view.TPRoundClipView;
import com.taobao.taopai.stage.Typefaces;

public class TextInputDialogFragment extends DialogFragment
implements
	OnClickListener
{

	public static class Builder {

		private int index;

		private String text;

		private int textColor = Color.WHITE;

		private int typeface = -1;

		private boolean roTextColor = false;

		/**
		 * Stores caller_code under the request-code key, which sendResult uses only when no target
		 * fragment is set and the activity implements OnActivityResult.
		 */
		public TextInputDialogFragment get(OnActivityResult caller, int caller_code) {
			Bundle args = getArguments();
			args.putInt(KEY_REQUEST_CODE, caller_code);
			TextInputDialogFragment fragment = new TextInputDialogFragment();
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Request code is not included here, so arguments built this way alone make sendResult
		 * skip the activity path, because the missing key reads as 0.
		 */
		public Bundle getArguments() {
			Bundle args = new Bundle();
			args.putString(KEY_TEXT, text);
			args.putInt(KEY_INDEX, index);
			args.putInt(KEY_TYPEFACE, typeface);
			args.putInt(KEY_TEXT_COLOR, textColor);
			args.putBoolean(KEY_RO_TEXT_COLOR, roTextColor);
			return args;
		}

		public Builder setIndex(int index) {
			this.index = index;
			return this;
		}

		public Builder setReadOnlyTextColor(boolean readonly) {
			this.roTextColor = readonly;
			return this;
		}

		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		public Builder setTextColor(int textColor) {
			this.textColor = textColor;
			return this;
		}

		public Builder setTypeface(int typeface) {
			this.typeface = typeface;
			return this;
		}

	}

	private static final String KEY_INDEX = "index";

	private static final String KEY_REQUEST_CODE = "request-code";

	private static final String KEY_RO_TEXT_COLOR = "ro-text-color";

	private static final String KEY_TEXT = "text";

	private static final String KEY_TEXT_COLOR = "text-color";

	private static final String KEY_TEXT_SIZE = "text-size";

	private static final String KEY_TYPEFACE = "typeface";

	/**
	 * Index is present in the result only because sendResult copies every argument into the
	 * Intent; -1 when absent.
	 */
	public static int getIndex(Intent data) {
		return data.getIntExtra(KEY_INDEX, -1);
	}

	public static String getText(Intent data) {
		return data.getStringExtra(KEY_TEXT);
	}


	/**
	 * Falls back to white only when the extra is missing; a cancelled result carries color 0.
	 */
	public static int getTextColor(Intent data) {
		return data.getIntExtra(KEY_TEXT_COLOR, Color.WHITE);
	}

	/**
	 * Size is EditText.getTextSize(), so it is in pixels; cancel sends 0, and 1.0f appears only
	 * when the extra is absent.
	 */
	public static float getTextSize(Intent data) { return data.getFloatExtra(KEY_TEXT_SIZE, 1.0f); }

	public static int getTypeface(Intent data) {
		return data.getIntExtra(KEY_TYPEFACE, -1);
	}


	FontEditText etInput;

    ViewGroup llColorPicker;

	private Drawable mHintDrawable;

	/**
	 * -1 selects the default builtin typeface and -2 the monospace one; other values from the
	 * arguments are applied only if Typefaces.getBuiltin returns non-null.
	 */
	int typeface = -1;

	private int textColor = Color.WHITE;

	private View vCancel;

	private View vConfirm;

	public TextInputDialogFragment() {
		super();
	}

	/**
	 * colorView must be the TPRoundClipView at child 0 of a palette item.
	 */
	final void onColorPickerColorClick(View colorView) {
		TPRoundClipView clipView = (TPRoundClipView) colorView;
		textColor = clipView.getColor();
		etInput.setTextColor(textColor);
	}

	private void onConfirm() {
		String text = etInput.getText().toString();
		// On empty text the dialog stays open and nothing is sent.
		if (TextUtils.isEmpty(text)) {
			ToastUtil.toastShow(
					getContext(),
					R.string.taopai_text_empty_error_toast
			);
		} else {
			float size = etInput.getTextSize();

			dismiss();

			sendResult(
					Activity.RESULT_OK,
					text,
					size,
					textColor,
					typeface
			);
		}
	}

	private void sendResult(
			int result,
			String text,
			float size,
			int color,
			int typeface
	) {
		// Arguments are copied first so the explicit extras below overwrite the starting text,
		// typeface and color with the edited values.
		Bundle args = getArguments();

		Intent data = new Intent();
		data.putExtras(args);
		data.putExtra(KEY_TEXT, text);
		data.putExtra(KEY_TYPEFACE, typeface);
		data.putExtra(KEY_TEXT_SIZE, size);
		data.putExtra(KEY_TEXT_COLOR, color);

		Fragment targetFragment = getTargetFragment();
		int requestCode = args.getInt(KEY_REQUEST_CODE);
		// A target fragment gets getTargetRequestCode() rather than the stored request code.
		if (null != targetFragment) {
			targetFragment.onActivityResult(getTargetRequestCode(), result, data);
		} else {
			if (getActivity() instanceof OnActivityResult) {
				if (requestCode > 0) {
					((OnActivityResult) getActivity()).onActivityResult(requestCode, result, data);
				}
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Result code -2 with null text, size 0, color 0 and typeface 0; readers should check the
		// result code before using the getters.
		sendResult(
				-2,
				null,
				0,
				0,
				0
		);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.tv_font_input_cancel == id) {
			// dismiss() does not trigger onCancel, so the cancel button calls it explicitly to
			// still deliver the -2 result.
			onCancel(getDialog());
			dismiss();
		} else if (R.id.tv_font_input_confirm == id) {
			onConfirm();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Taopai_Dialog_TextInput);
		// Requires arguments, as set by Builder.get; without them this dereferences null.
		Bundle arguments = getArguments();
		this.textColor = arguments.getInt(KEY_TEXT_COLOR, Color.WHITE);
		this.typeface = arguments.getInt(KEY_TYPEFACE, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tp_edit_font_input_panel, container, false);
		etInput = view.findViewById(R.id.et_font_input);
		if (21 <= Build.VERSION.SDK_INT) {
			// From API 21 the keyboard opens on focus; older versions are handled in onResume.
			etInput.setShowSoftInputOnFocus(true);
		}

		vCancel = view.findViewById(R.id.tv_font_input_cancel);
		vCancel.setOnClickListener(this);

		vConfirm = view.findViewById(R.id.tv_font_input_confirm);
		vConfirm.setOnClickListener(this);

		View btnStyleSystem = view.findViewById(R.id.btn_edit_font_default);
		// Default starts selected; the performClick at the end of this method moves the selection
		// to match the typeface from the arguments.
		btnStyleSystem.setSelected(true);
		btnStyleSystem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				view.findViewById(R.id.btn_edit_font_monospace).setSelected(false);
				// -1: default typeface
				typeface = -1;
				Typeface builtin = Typefaces.getBuiltin(typeface);
				if (builtin != null) {
					etInput.setTypeface(builtin);
				}
			}
		});

		view.findViewById(R.id.btn_edit_font_monospace)
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					view.findViewById(R.id.btn_edit_font_default).setSelected(false);
					// -2: monospace typeface
					typeface = -2;
					Typeface builtin = Typefaces.getBuiltin(typeface);
					if (builtin != null) {
						etInput.setTypeface(builtin);
					}
				}
		});

		Bundle arguments = getArguments();
		boolean roTextColor = arguments.getBoolean(KEY_RO_TEXT_COLOR, false);
        String text = arguments.getString(KEY_TEXT);
        Typeface typeface = Typefaces.getBuiltin(this.typeface);
		if (null != text) {
		    // append rather than setText leaves the cursor after the starting text.
		    etInput.append(text);
        }
		etInput.setTextColor(textColor);
        if (null != typeface) {
		    etInput.setTypeface(typeface);
        }
		// Each palette item is a ViewGroup whose child 0 is the TPRoundClipView holding the color
		// and child 1 the clickable selector, so the listener goes through the parent to find the
		// color.
		OnClickListener onColorClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                TextInputDialogFragment.this.onColorPickerColorClick(
                        ((ViewGroup) v.getParent()).getChildAt(0)
                );
                if (lastChooseTag != -1) {
                    ((ViewGroup) llColorPicker.getChildAt(lastChooseTag))
                            .getChildAt(1)
                            .setSelected(false);
                }
                lastChooseTag = (int) (((ViewGroup) v.getParent()).getTag());
            }
        };
		llColorPicker = view.findViewById(R.id.color_picker);
		TypedArray colors = getResources().obtainTypedArray(R.array.taopai_edit_color_picker);
		for (int i = 0, n = colors.length(); i < n; ++i) {
			ViewGroup itemView = (ViewGroup) inflater.inflate(
					R.layout.taopai_item_color_picker_color,
					llColorPicker,
					false
			);
			int color = colors.getColor(i, Color.BLACK);
			TPRoundClipView clipView = (TPRoundClipView) itemView.getChildAt(0);
			clipView.setColor(color);
			itemView.getChildAt(1).setOnClickListener(onColorClickListener);
			// Tag is i + 1, so the first palette item carries tag 1.
			itemView.setTag(i + 1);
			llColorPicker.addView(itemView);
			if (color == textColor){
				// This selects the palette item that matches textColor from the arguments.
				itemView.getChildAt(1).performClick();
			}
		}
		// The TypedArray must be recycled once the colors are read.
		colors.recycle();
		// The pickers are hidden after the matching color, if any, is already selected.
		if(roTextColor){
			llColorPicker.setVisibility(View.GONE);
			view.findViewById(R.id.ll_style_picker).setVisibility(View.GONE);
		}

        // This runs last and selects the style button matching the typeface taken from the arguments.
        if (-2 == this.typeface) {
            view.findViewById(R.id.btn_edit_font_monospace).performClick();
        } else if (-1 == this.typeface) {
            view.findViewById(R.id.btn_edit_font_default).performClick();
        }
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (null != mHintDrawable) {
			mHintDrawable.setCallback(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		etInput.requestFocus();
		// On API 21 and above setShowSoftInputOnFocus already opens the keyboard, so only older
		// versions ask InputMethodManager directly.
		if (21 > Build.VERSION.SDK_INT) {
			((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * -1 until a palette item is clicked; afterwards holds the tag of the last clicked item.
	 */
	int lastChooseTag = -1;
}
