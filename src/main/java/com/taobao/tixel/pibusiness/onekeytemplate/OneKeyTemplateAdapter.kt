/*
 * Holds the items for the horizontal template picker and tracks one selected and one highlighted
 * position, each change notifying both the old and the new row so both rebind; every bound row
 * gets a click listener built from this adapter and its position.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.piuikit.common.CommonViewHolder

class OneKeyTemplateAdapter(val mCallback: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mList: MutableList<MaterialDetail> = ArrayList()
    /**
     * Starts at 0, so the first item shows as selected before any selection is made.
     */
    var selectedPosition = 0
        private set
    /**
     * -1 means no item is highlighted.
     */
    private var highlightPosition = -1
    fun clearHighlight() {
        if (highlightPosition >= 0) {
            val index = highlightPosition
            // Reset before notifying so the old row rebinds without the highlight.
            highlightPosition = -1
            notifyItemChanged(index)
        }
    }

    fun updateList(list: List<MaterialDetail>) {
        // An empty list is ignored and the previous items stay shown.
        if (!list.isEmpty()) {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun selectPosition(position: Int) {

        notifyItemChanged(position)
        notifyItemChanged(selectedPosition)
        selectedPosition = position
    }

    fun setHighlightPosition(position: Int) {

        notifyItemChanged(position)
        notifyItemChanged(highlightPosition)
        highlightPosition = position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemView = holder.itemView as OneKeyTemplateItemView
        itemView.bindData(mList[position], position == selectedPosition, position == highlightPosition)
        itemView.setOnClickListener(AdapterItemClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val context = parent.context
        val view = OneKeyTemplateItemView(context)
        // Width is 9/16 of the item height using integer division, e.g. a height of 120 px gives
        // 1080 / 16 = 67 px.
        val layoutParams = FrameLayout.LayoutParams(OneKeyTemplateView.getItemWidth() * 9 / 16,
                OneKeyTemplateView.getItemWidth())
        view.layoutParams = layoutParams
        return CommonViewHolder(view)
    }
}
