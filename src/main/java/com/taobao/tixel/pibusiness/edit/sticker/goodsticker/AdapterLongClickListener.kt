/*
 * Forwards a long press on a row to the adapter's loader as an item long-click, using the list
 * entry at the captured position.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AdapterLongClickListener(private val adapter: GoodStickerAdapter, private val holder: RecyclerView.ViewHolder, private val position: Int)
    : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        if (null != adapter.loader) {
            adapter.loader?.onItemLongClick(GoodStickerAdapter.getList(adapter)[position])
        }
        // Returning true consumes the long press, so Android does not also fire a normal click.
        return true
    }
}
