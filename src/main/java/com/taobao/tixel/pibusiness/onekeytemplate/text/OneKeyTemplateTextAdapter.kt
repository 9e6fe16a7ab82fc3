/*
 * Shows a list of strings as single-choice rows, marks the selected row through the item view's
 * icon, and reports each tapped index to mCallback.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.piuikit.common.CommonViewHolder

class OneKeyTemplateTextAdapter(val mCallback: (index: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mList = mutableListOf<String>()
    /**
     * -1 means nothing is selected, so every row binds unselected until the first tap.
     */
    private var selectedPosition = -1
    fun setItems(list: List<String>) {
        // An empty list is ignored, so the current rows and selection stay rather than being
        // cleared.
        if (list.isNotEmpty()) {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = OneKeyTemplateTextItemView(parent.context)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        itemView.layoutParams = params
        return CommonViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as OneKeyTemplateTextItemView).apply {
            bind(mList[position], position == selectedPosition)
            setOnClickListener {
                // The position captured at bind time is used, so the rows must not shift between
                // bind and tap.
                updateSelection(position)
                mCallback(position)
            }
        }
    }

    private fun updateSelection(position: Int) {
        // Both the tapped row and the previous one are rebound so the old icon clears and the new
        // one shows; the old index is read before it is overwritten.
        notifyItemChanged(position)
        notifyItemChanged(selectedPosition)
        selectedPosition = position
    }
}
