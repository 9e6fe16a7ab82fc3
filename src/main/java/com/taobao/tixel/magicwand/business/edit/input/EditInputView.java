/*
 * Builds a dimmed full-size overlay holding a bottom bar of an edit text, a switch button and a
 * done button. A TextWatcher reports every edit to the Callback, except text written by
 * setInitText, which raises settingText around its write. The owner drives the keyboard with
 * openKeyBoard and closeKeyBoard, shows or hides the bar with adjustPublishContainer, and may drop
 * the switch button with hideSwitchTextButton.
 */
package com.taobao.tixel.magicwand.business.edit.input;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;

/**
 * Text input bar shown over the editor while a word clip's text is typed. Typed text goes to the
 * callback as it changes; the done button completes the input and the switch button asks for the
 * next word clip.
 */
public class EditInputView extends FrameLayout {

    public interface Callback {
        void onInputCompleted();

        void onSwitchRequested();

        void onTextChanged(String text);
    }

    private final Callback mCallback;
    private final EditText editText;
    private final LinearLayout publishContainer;
    private final TextView switchButton;
    /**
     * Set while setInitText writes the text, so that write is not reported as typing.
     */
    private boolean settingText;

    public EditInputView(Context context, Callback callback) {
        super(context);
        this.mCallback = callback;
        setBackgroundColor(Color.parseColor("#99000000"));

        publishContainer = new LinearLayout(context);
        publishContainer.setOrientation(LinearLayout.HORIZONTAL);
        publishContainer.setGravity(Gravity.CENTER_VERTICAL);
        publishContainer.setBackgroundColor(Color.parseColor("#FF1F1F1F"));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        publishContainer.setPadding(pad, pad, pad, pad);

        editText = new EditText(context);
        editText.setTextColor(Color.WHITE);
        editText.setHintTextColor(Color.GRAY);
        editText.setHint(R.string.input_hint);
        editText.setMaxLines(3);
        // Zero width with weight 1 lets the edit text fill whatever space the two buttons leave.
        publishContainer.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        switchButton = new TextView(context);
        switchButton.setText(R.string.edit_input_switch);
        switchButton.setTextColor(Color.WHITE);
        switchButton.setPadding(pad, pad, pad, pad);
        switchButton.setOnClickListener(new SecondaryClickListener(this));
        publishContainer.addView(switchButton);

        TextView doneButton = new TextView(context);
        doneButton.setText(R.string.edit_input_done);
        doneButton.setTextColor(Color.parseColor("#FFFF6A00"));
        doneButton.setPadding(pad, pad, pad, pad);
        doneButton.setOnClickListener(new PrimaryClickListener(this));
        publishContainer.addView(doneButton);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(publishContainer, lp);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The callback may be null, since the constructor accepts any value.
                if (!settingText && mCallback != null) {
                    mCallback.onTextChanged(s.toString());
                }
            }
        });
        // A tap outside the bar completes the input.
        setOnClickListener(new PrimaryClickListener(this));
    }

    /**
     * Gives classes in this package the edit text, which is otherwise private.
     */
    static EditText getEditText(EditInputView view) {
        return view.editText;
    }

    public Callback getMCallback() {
        return mCallback;
    }

    public void openKeyBoard() {
        post(new RequestFocusRunnable(this));
        // getSystemService can return null; then the keyboard step is skipped and only the posted
        // runnable runs.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The soft keyboard attaches only to a focused view, so focus is taken before
            // showSoftInput.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding needs the edit text's window token; flag 0 hides whether the keyboard was
            // shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        post(new ClearFocusRunnable(this));
    }

    /**
     * Shows the input bar while typing and hides it otherwise.
     */
    public void adjustPublishContainer(boolean show) {
        // GONE frees the bar's space, unlike INVISIBLE.
        publishContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Showing again restores a switch button that hideSwitchTextButton removed; hiding
            // leaves it as it is.
            switchButton.setVisibility(View.VISIBLE);
        }
    }

    public void setInitText(String text) {
        // setText runs the TextWatcher synchronously, so the flag must be up before it and down
        // after, or the initial text would be reported as typed.
        settingText = true;
        // null is written as an empty string.
        editText.setText(text == null ? "" : text);
        // Places the cursor after the last character so typing appends; empty text needs no move.
        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(editText.getText().length());
        }
        settingText = false;
    }

    public void hideSwitchTextButton() {
        switchButton.setVisibility(View.GONE);
    }
}
