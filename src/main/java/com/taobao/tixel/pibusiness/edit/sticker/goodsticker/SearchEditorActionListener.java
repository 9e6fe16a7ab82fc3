/*
 * Runs a search when the keyboard's search action fires, passing the field's current text to the
 * view's callback.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final EditText editText;

    final GoodStickerSearchView searchView;

    SearchEditorActionListener(EditText editText, GoodStickerSearchView searchView) {
        this.editText = editText;
        this.searchView = searchView;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // 3 is the IME search action
        if (actionId == 3) {
            this.searchView.getMCallback().onQueryChanged(this.editText.getText().toString());
            result = true;
        }
        // Returning true marks the search action as handled; every other action returns false and
        // is left to the default handling.
        return result;
    }
}
