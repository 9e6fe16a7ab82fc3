/*
 * Shows ShootData items in a RecyclerView as fixed 80dp AdjustItemView tiles. Each tile's text,
 * image and selected state come from the list, and clicks are handed with their position to
 * AdjustItemClickListener.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.piuikit.common.CommonViewHolder

class AdjustAdapter(val list: List<ShootData>,
                    val listener: ((Int) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the last item marked selected, or 0 if none is; when several are selected, the
     * highest index wins.
     */
    var lastPosition = 0

    init {
        list.forEachIndexed { index, editData ->
            if (editData.isSelected) {
                lastPosition = index
            }
        }
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adjustItemView = holder.itemView as AdjustItemView
        adjustItemView.bindItem(list[position].textResId, list[position].imgResId, list[position].isSelected)
        // A new listener is set on every bind so the position it holds matches the rebound tile.
        adjustItemView.setOnClickListener(AdjustItemClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val adjustItemView = AdjustItemView(parent.context)
        adjustItemView.layoutParams = ViewGroup.LayoutParams(Dimens.dimen80dp, Dimens.dimen80dp)
        return CommonViewHolder(adjustItemView)
    }
}
