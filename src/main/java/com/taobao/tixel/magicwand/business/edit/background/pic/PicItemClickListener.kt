/*
 * Click handler that passes its fixed PicData to the adapter's listener at click time. It does
 * nothing if that listener is null.
 */
package com.taobao.tixel.magicwand.business.edit.background.pic

import android.view.View

class PicItemClickListener(private val adapter: CanvasBgPicAdapter, private val data: PicData) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onItemClick(data)
    }
}
