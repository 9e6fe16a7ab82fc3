package com.taobao.tixel.pibusiness.edit.word;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes the whole text of the word input to its listener on every edit.
 */
final class WordTextWatcher implements TextWatcher {
    final WordInputLayout layout;

    WordTextWatcher(WordInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.layout.listener.onTextInput(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
