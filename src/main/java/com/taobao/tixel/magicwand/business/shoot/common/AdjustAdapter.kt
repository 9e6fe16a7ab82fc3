/*
 * A RecyclerView adapter that shows each ShootData as an 80dp square AdjustItemView with its text,
 * image and selected state. mLastPosition starts at the last selected item and is read and updated
 * by the per-item click listener through the companion accessors. The optional listener lambda is
 * stored for code outside the adapter.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonViewHolder

class AdjustAdapter(
    val list: List<ShootData>,
    val listener: ((Int) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays at 0 when no item is selected; if items 1 and 3 are both selected it ends up as 3.
     */
    private var mLastPosition = 0

    init {
        list.forEachIndexed { index, item ->
            if(item.isSelected) {
                mLastPosition = index
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as AdjustItemView
        itemView.update(list[position].textResId, list[position].imgResId
            , list[position].isSelected)

        // A new listener is created on every bind, so it always carries the position currently
        // bound to this view.
        itemView.setOnClickListener(AdjustItemClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = AdjustItemView(parent.context)
        itemView.setLayoutParams(
            ViewGroup.LayoutParams(
                ThemeConstants.dimen80Dp,
                ThemeConstants.dimen80Dp
            )
        )
        return CommonViewHolder(itemView)
    }

    /**
     * Reached by the click listeners of this package (written in Java).
     */
    companion object {
        @JvmStatic
        fun getLastPosition(adapter: AdjustAdapter): Int = adapter.mLastPosition

        @JvmStatic
        fun setLastPosition(adapter: AdjustAdapter, position: Int) {
            adapter.mLastPosition = position
        }
    }
}
