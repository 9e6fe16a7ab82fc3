/*
 * Sets the list on the sort view's adapter, switching the recycler view to moreLp when the list
 * exceeds spanCount.
 */
package com.taobao.tixel.pibusiness.edit.sort

internal class UpdateDataRunnable(private val binder: SortRetrieveListener, private val list: MutableList<ClipSortBean>) : Runnable {
    override fun run() {
        val adapter = binder.clipSortView.adapter
        adapter.setData(list)
        if (list.size > ClipSortView.spanCount) {
            binder.recyclerView.layoutParams = binder.clipSortView.moreLp
        }
    }

}
