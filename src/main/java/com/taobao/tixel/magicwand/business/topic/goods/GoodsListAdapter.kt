/*
 * Supplies GoodsItemView rows to a RecyclerView from a fixed list. Each row is created full-width
 * with a fixed height and is bound by position.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonViewHolder

class GoodsListAdapter(private val mList: List<ItemData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = GoodsItemView(parent.context).apply {
            // The row height is dimen80Dp, the same per-item value GoodsListPresenter uses to size
            // the list.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen80Dp
            )
        }
        return CommonViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only CommonViewHolder instances are bound. This adapter creates only that holder type,
        // so every row gets its data.
        if (holder is CommonViewHolder) {
            val itemView = holder.itemView
            (itemView as GoodsItemView).bindData(mList[position])
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
