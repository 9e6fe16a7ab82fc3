/*
 * Keeps the clear button in step with the search field. After each text change it shows the button
 * only when the text is neither null nor blank, and hides it otherwise, so whitespace-only text
 * counts as empty.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher internal constructor(private val searchView: GoodStickerSearchView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        searchView.clearView.visibility = if (s == null || s.isBlank()) View.GONE else View.VISIBLE
    }

    override fun afterTextChanged(s: Editable?) {}

}
