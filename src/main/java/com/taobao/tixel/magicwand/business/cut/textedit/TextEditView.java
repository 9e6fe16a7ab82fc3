/*
 * Provides a full-screen translucent overlay with an edit field and a text preview that mirrors it
 * as the user types. Clicks on the backdrop and on the done button are forwarded to its
 * ViewCallback. When the soft keyboard appears, the edit area is moved up above it. The owner
 * drives the view through show, hide, getText and isHide.
 */
package com.taobao.tixel.magicwand.business.cut.textedit;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;
import com.taobao.tixel.util.SoftKeyboardUtil;

class TextEditView extends KeyBoardLayout {

    private ViewCallback mCallback;

    private TextView mTextView;
    private EditText mEditText;
    private View mEditContainer;
    private View mOkBtn;

    public TextEditView(Context context, ViewCallback callback) {
        super(context);
        this.mCallback = callback;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cutedit_text_view_layout, this, true);

        mTextView = findViewById(R.id.cutedit_edit_text);
        mEditText = findViewById(R.id.cutedit_edit);
        mEditContainer = findViewById(R.id.cutedit_edit_container);
        mOkBtn = findViewById(R.id.cutedit_edit_done);

        // Clicks that land on the overlay itself are reported as empty clicks.
        this.setOnClickListener((view) -> {
            if (mCallback != null) {
                mCallback.onEmptyClick();
            }
        });

        mOkBtn.setOnClickListener((view) -> {
            if (mCallback != null) mCallback.onOkBtnClick();
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies every change into the preview, including the setText call made in show.
                mTextView.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        this.setKeyboardListener((visible, height) -> {
            if (visible) {
                // When the keyboard shows, the edit container is lifted by the stored keyboard
                // height and the preview is pushed above the keyboard plus a 64dp gap. When the
                // keyboard hides, only the container is reset, so the preview keeps its last
                // margin.
                mEditContainer.setTranslationY(-KeyBoardLayout.getKeyBoardHeight(getContext()));
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
                params1.bottomMargin = height + UIConst.dp64;
                mTextView.setLayoutParams(params1);
            } else {
                mEditContainer.setTranslationY(0f);
            }
        });

        // Semi-transparent black backdrop behind the editor.
        this.setBackgroundColor(Color.parseColor("#8C000000"));
    }

    String getText() {
        return mEditText.getText().toString();
    }

    void show(String initText) {
        this.setVisibility(View.VISIBLE);
        SoftKeyboardUtil.openKeybord(mEditText, getContext());

        mTextView.setText(initText);
        mEditText.setText(initText);
        if (initText != null) {
            // Puts the cursor after the last character; a null initial text leaves the default
            // selection.
            mEditText.setSelection(initText.length());
        }
        // Focus is requested on a later pass of the message queue, after the visibility change has
        // been made.
        this.post(() -> {
            mEditText.requestFocus();
        });
    }

    void hide() {
        setVisibility(View.GONE);
        SoftKeyboardUtil.closeKeybord(mEditText, getContext());
        // Focus is cleared on a later pass of the message queue, after the request to close the
        // keyboard.
        this.post(() -> {
            mEditText.clearFocus();
        });

    }

    boolean isHide() {
        // Only GONE counts as hidden; an INVISIBLE view would not.
        return this.getVisibility() == View.GONE;
    }

    interface ViewCallback {
        void onEmptyClick();

        void onOkBtnClick();
    }
}
