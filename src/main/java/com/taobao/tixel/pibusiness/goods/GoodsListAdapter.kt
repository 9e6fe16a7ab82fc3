/*
 * Adapts a fixed list of ItemData to a RecyclerView. It creates one GoodsItemView per holder at a
 * fixed height and binds the item at each position.
 */
package com.taobao.tixel.pibusiness.goods

import com.taobao.tixel.magicwand.business.topic.goods.ItemData

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonViewHolder

class GoodsListAdapter(private val mList: List<ItemData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only returns a CommonViewHolder that wraps a GoodsItemView, so this
        // check and the cast below hold for every holder this adapter creates.
        if (holder is CommonViewHolder) {
            val itemView = holder.itemView as GoodsItemView
            val itemData = mList[position]
            itemView.bindData(itemData)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val itemView = GoodsItemView(context).apply {
            // GoodsPresenter counts on this fixed row height when it sizes the list.
            val itemHeight = UiStyles.dimen80dp
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        }
        return CommonViewHolder(itemView)
    }
}
