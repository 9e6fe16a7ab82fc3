/*
 * Feeds MaterialDetail templates to a RecyclerView and tracks two indices: the selected one, which
 * starts at 0, and the focused one, where -1 means none. Each index change refreshes the old and
 * new rows, so that bind redraws their states. Clicks go to a TemplateItemClickListener built with
 * the adapter and the row position.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.view.CommonViewHolder

/**
 * @Description 一键成片模板选择
 */
class OneKeyTemplateAdapter(val mCallback: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val mList: MutableList<MaterialDetail> = ArrayList()
    private var mSelectedPosition: Int = 0
    private var mFocusedPosition: Int = -1

    fun getSelectedPosition(): Int = mSelectedPosition

    fun clearFocus() {
        if (mFocusedPosition >= 0) {
            // The index is copied before it is reset, so the refreshed row rebinds with focus
            // already cleared.
            val index = mFocusedPosition
            mFocusedPosition = -1
            notifyItemChanged(index)
        }
    }

    fun setData(list: List<MaterialDetail>) {
        // An empty list is ignored, and the previous items stay shown.
        if (list.isNotEmpty()) {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setSelectedPosition(selection: Int) {

        // Both the new and old rows are refreshed. If selection equals the current index, the same
        // row is refreshed twice.
        notifyItemChanged(selection)
        notifyItemChanged(mSelectedPosition)
        mSelectedPosition = selection
    }

    fun setFocusedPosition(selection: Int) {

        notifyItemChanged(selection)
        notifyItemChanged(mFocusedPosition)
        mFocusedPosition = selection
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val itemView = holder.itemView as OneKeyTemplateItemView
        itemView.bind(
            mList[position],
            position == mSelectedPosition,
            position == mFocusedPosition
        )
        // A new listener is attached on each bind, so it always carries the row's current
        // position.
        itemView.setOnClickListener(TemplateItemClickListener(this, position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val context = parent.context
        val itemView = OneKeyTemplateItemView(context)
        // Width keeps a 9:16 ratio to the row height using integer math. For example, a height of
        // 320 gives 320*9/16 = 180.
        val width = OneKeyTemplateView.recyclerViewHeight * 9 / 16
        val height = OneKeyTemplateView.recyclerViewHeight
        itemView.layoutParams = FrameLayout.LayoutParams(width, height)
        return CommonViewHolder(itemView)
    }
}
