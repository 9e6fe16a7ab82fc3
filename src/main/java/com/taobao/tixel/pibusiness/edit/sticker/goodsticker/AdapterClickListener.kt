/*
 * Forwards a tap on a row to the adapter's loader as an item click, passing the list entry at the
 * position captured when this listener was built.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AdapterClickListener(private val adapter: GoodStickerAdapter, private val holder: RecyclerView.ViewHolder, private val position: Int)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        if (null != adapter.loader) {
            adapter.loader?.onItemClick(GoodStickerAdapter.getList(adapter)[position])
        }
    }
}
