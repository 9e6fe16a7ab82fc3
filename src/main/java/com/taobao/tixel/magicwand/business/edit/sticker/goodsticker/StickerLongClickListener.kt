/*
 * Long-press counterpart of StickerClickListener: it passes the item at its bound position to
 * onItemLongClick and always returns true. Returning true consumes the long press, so Android does
 * not also deliver a click.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class StickerLongClickListener(
    private val adapter: GoodStickerAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val listener = GoodStickerAdapter.getSelectListener(adapter)
        if (null != listener) {
            listener.onItemLongClick(GoodStickerAdapter.getList(adapter)!![position])
        }
        return true
    }

}
