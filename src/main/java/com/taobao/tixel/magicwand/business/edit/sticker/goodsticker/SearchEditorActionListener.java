/*
 * Starts a good-sticker search when the keyboard's search action is pressed, passing the field's
 * current text.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.Metadata;

@Metadata
final class SearchEditorActionListener implements TextView.OnEditorActionListener {

  final EditText editText;

  final GoodStickerSearchView searchView;

  SearchEditorActionListener(EditText editText, GoodStickerSearchView searchView) {
    this.editText = editText;
    this.searchView = searchView;
  }

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Only the search action is handled; returning true consumes it, and false leaves other
		// actions to default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// The text goes as it is, so it may be empty or have spaces at either end.
			this.searchView.getMCallback().onSearchKeyword(this.editText.getText().toString());
			return true;
		} else {
			return false;
		}
	}
}
