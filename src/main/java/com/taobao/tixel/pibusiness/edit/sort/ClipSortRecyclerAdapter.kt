/*
 * RecyclerView adapter for the sort strip: every cell is a fixed-size square ClipSortItemView,
 * bound to the bean at its position in clipSortBeanList. setData keeps the caller's list instance,
 * so ClipSortView's drag swaps change that same list.
 */
package com.taobao.tixel.pibusiness.edit.sort

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.pifoundation.util.UiStyles
import com.taobao.tixel.piuikit.common.CommonViewHolder

class ClipSortRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var clipSortBeanList: MutableList<ClipSortBean> = ArrayList()
        private set

    fun bindItem(commonViewHolder: CommonViewHolder, position: Int) {
        val bean = clipSortBeanList[position]
        val sortItemView = commonViewHolder.itemView as ClipSortItemView
        sortItemView.setClipSortBean(bean)
    }

    override fun getItemCount(): Int {
        return clipSortBeanList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder only returns CommonViewHolder; the view type
        // is ignored.
        bindItem(holder as CommonViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return this.createItemViewHolder(group, i)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val context = parent.context
        val itemView = ClipSortItemView(context)
        itemView.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        return CommonViewHolder(itemView)
    }

    fun setData(list: MutableList<ClipSortBean>) {
        this.clipSortBeanList = list
        notifyDataSetChanged()
    }

    companion object {
        private val itemSize = UiStyles.sortItemSize
        /**
         * Exposes the cell size so ClipSortView can work out how many cells fit across the screen.
         */
        val defaultItemSize: Int
            get() = itemSize
    }
}
