package com.taobao.tixel.pibusiness.template.edit.textedit;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes the whole text of the edit bar to its listener after every change.
 */
final class EditTextWatcher implements TextWatcher {
    final TextEditView view;

    EditTextWatcher(TextEditView view) {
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
        if (this.view.listener != null) {
            this.view.listener.onTextChanged(s.toString());
        }
    }
}
