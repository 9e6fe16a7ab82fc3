/*
 * Shows text options in a RecyclerView with single selection, one OneKeyTemplateTextItemView per
 * row. updateList replaces the rows. A tap on a row marks it selected, refreshes the old and new
 * rows so only one shows the selected icon, and then passes the row index to the constructor
 * callback. No row is selected until one is tapped or selectPosition is called.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.common.view.CommonViewHolder

class OneKeyTemplateTextAdapter(val mCallback: (position: Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the selected row, or -1 before any selection. onBindViewHolder compares each
     * position against it to pick that row's icon.
     */
    private var selectedPosition: Int = -1
    private val mList: MutableList<String> = ArrayList()

    /**
     * Requests a rebind of the new row and the old one, then stores the new index. Moving from 2
     * to 5 redraws rows 5 and 2.
     */
    private fun setSelectedPosition(position: Int) {
        notifyItemChanged(position)
        notifyItemChanged(selectedPosition)
        selectedPosition = position
    }

    /**
     * An empty list is ignored, so the current rows stay. Otherwise the items are copied in and
     * every row rebinds, while selectedPosition is left unchanged.
     */
    fun updateList(list: List<String>) {
        if (list.isNotEmpty()) {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val onekeyTemplateTextItemView = holder.itemView as OneKeyTemplateTextItemView
        onekeyTemplateTextItemView.setTextAndSelected(mList[position], position == selectedPosition)
        // The listener captures the bound position. It marks that row selected before reporting
        // its index.
        onekeyTemplateTextItemView.setOnClickListener {
            setSelectedPosition(position)
            mCallback(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val onekeyTemplateTextItemView = OneKeyTemplateTextItemView(parent.context)
        onekeyTemplateTextItemView.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        return CommonViewHolder(onekeyTemplateTextItemView)
    }

    /**
     * Lets the Java click listener move the selection.
     */
    companion object {
        /**
         * Makes this a static method for Java callers. It moves the selection without calling
         * mCallback.
         */
        @JvmStatic
        fun selectPosition(adapter: OneKeyTemplateTextAdapter, position: Int) {
            adapter.setSelectedPosition(position)
        }
    }
}
