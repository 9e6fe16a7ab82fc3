/*
 * Keeps the search clear button in step with the field's text; only onTextChanged acts, and the
 * other two hooks do nothing.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;

import kotlin.text.StringsKt;

public final class SearchTextWatcher implements TextWatcher {

    final GoodStickerSearchView searchView;

    SearchTextWatcher(GoodStickerSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
        // Null, empty or whitespace-only text such as "  " hides the button; any non-blank
        // character shows it.
        this.searchView.getClearButton().setVisibility(s != null && !StringsKt.isBlank(s) ? View.VISIBLE : View.GONE);
    }
}
