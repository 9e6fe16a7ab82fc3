/*
 * Shows a text editor overlay that moves its edit container above the soft keyboard and passes
 * edits to an EditViewListener. Construction inflates the layout and wires up the done button, a
 * TextWatcher and the keyboard listener. showWithText makes the view visible, opens the keyboard
 * and fills the field, and hide reverses these steps. Each text change, including the one caused
 * by showWithText's setText, reaches the listener's onTextChanged through EditTextWatcher, and the
 * done button calls onConfirm.
 */
package com.taobao.tixel.magicwand.business.cut.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout;
import com.taobao.tixel.util.KeyboardUtils;

class CutTextEditView extends KeyBoardLayout {

    private EditText mEditText;

    private View editContainer;

    private View doneButton;

    /**
     * Callbacks to the owner: onConfirm for the done button, and onTextChanged with the full
     * current text after every edit.
     */
    interface EditViewListener {
        void onConfirm();

        void onTextChanged(String text);

    }

    /**
     * Package-visible so that EditTextWatcher can read it; when it is null, both kinds of event
     * are dropped.
     */
    EditViewListener listener;

    public CutTextEditView(Context context, EditViewListener listener) {
        super(context);

        this.listener = listener;
        init(context);
    }

    private void clearEditFocus() {
        mEditText.clearFocus();
    }

    private void requestEditFocus() {
        mEditText.requestFocus();
    }

    private void onDoneClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cutedit_text_view_layout, this, true);
        mEditText = findViewById(R.id.cutedit_edit);
        editContainer = findViewById(R.id.cutedit_edit_container);
        doneButton = findViewById(R.id.cutedit_edit_done);
        doneButton.setOnClickListener(v -> onDoneClick(v));
        mEditText.addTextChangedListener(new EditTextWatcher(this));

        // Showing or hiding the keyboard moves the edit container by translation rather than by a
        // new layout.
        setKeyboardListener((isShowing, keyBoardHeight) -> adjustTranslation(isShowing, keyBoardHeight));
    }

    /**
     * Shifts the container up by the keyboard height while the keyboard shows, so a height of 800
     * gives translationY -800, and sets it back to 0 when the keyboard hides.
     */
    private void adjustTranslation(boolean isShowing, int keyBoardHeight) {
        editContainer.setTranslationY(isShowing ? -keyBoardHeight : 0);
    }

    boolean isHidden() {
        return getVisibility() == GONE;
    }

    void showWithText(String text) {
        setVisibility(VISIBLE);

        KeyboardUtils.openKeybord(mEditText, getContext());
        // Setting the text fires the watcher, so the listener receives onTextChanged with this
        // text at once.
        mEditText.setText(text);
        if (text != null) {
            // Places the cursor after the last character; a null text skips this step.
            mEditText.setSelection(text.length());
        }
        // Focus is requested on a later main-thread message, after the visibility change has been
        // handled.
        post(() -> requestEditFocus());

    }

    String getText() {
        return mEditText.getText().toString();
    }

    void hide() {
        setVisibility(GONE);

        KeyboardUtils.closeKeybord(mEditText, getContext());
        post(() -> clearEditFocus());
    }


}

/** Reports each change of the edit field's text to the view's listener. */
class EditTextWatcher implements TextWatcher {
    private final CutTextEditView view;

    EditTextWatcher(CutTextEditView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (view.listener != null) {
            view.listener.onTextChanged(s.toString());
        }
    }
}
