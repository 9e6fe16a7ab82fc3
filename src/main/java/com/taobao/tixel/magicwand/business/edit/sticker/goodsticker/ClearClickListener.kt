/*
 * Clears the search field's text and hides the clear button when the view it listens on is tapped.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.view.View

internal class ClearClickListener(private val searchView: GoodStickerSearchView)
    : View.OnClickListener {
    override fun onClick(v: View) {
        searchView.editText.setText("")
        searchView.clearView.visibility = View.GONE
    }

}
