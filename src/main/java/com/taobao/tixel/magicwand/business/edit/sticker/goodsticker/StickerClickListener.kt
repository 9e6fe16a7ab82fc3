/*
 * Click handler bound to one adapter position: it fetches the adapter's select listener and list
 * and passes the item at that position to onItemClick, doing nothing when there is no listener.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class StickerClickListener(
    private val adapter: GoodStickerAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val listener = GoodStickerAdapter.getSelectListener(adapter)
        if (null != listener) {
            listener.onItemClick(GoodStickerAdapter.getList(adapter)!![position])
        }
    }


}
