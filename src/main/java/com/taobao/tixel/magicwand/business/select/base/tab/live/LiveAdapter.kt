/*
 * Shows a mixed list of live-stream rows in a RecyclerView, using each item's own type field as
 * its view type. createItemView builds a fixed-height row view for that type, and onBindViewHolder
 * fills it from the item at that position. The list is only read here, so its owner must change it
 * and then call a notify method. Common rows get the action listener passed at construction.
 * Common rows and "more" rows also get click listeners that carry their adapter position.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.network.live.LiveBaseData
import com.taobao.tixel.magicwand.common.network.live.LiveCommonItemData
import com.taobao.tixel.magicwand.common.network.live.LiveMoreData
import com.taobao.tixel.magicwand.common.network.live.LiveTitleData
import com.taobao.tixel.magicwand.common.view.CommonViewHolder

class LiveAdapter(private val mList: List<LiveBaseData>,
                  val listener: LiveItemView.OnLiveItemActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getItemViewType(position: Int): Int {
        return mList[position].type
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemView(group, viewType)
    }

    /**
     * Each of the four known types gets a full-width view with its own fixed height from
     * ThemeConstants. A type matching no branch leaves view null, and that null is still passed to
     * CommonViewHolder.
     */
    fun createItemView(viewGroup: ViewGroup, viewType: Int): CommonViewHolder {
        var view: View? = null
        if (viewType == LiveBaseData.TYPE_TITLE) {
            view = LiveTitleView(viewGroup.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dp44)
            }
        } else if (viewType == LiveBaseData.TYPE_COMMON) {
            view = LiveItemView(viewGroup.context, listener).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen88Dp)
            }
        } else if (viewType == LiveBaseData.TYPE_MORE) {
            view = LiveFootView(viewGroup.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen33Dp)
            }
        } else if (viewType == LiveBaseData.TYPE_SPACE) {
            // A plain empty view used only as a spacer; onBindViewHolder does nothing for this
            // type.
            view = View(viewGroup.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen21Dp)
            }
        }
        return CommonViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        val item = mList[position]
        // Title rows are cast without any check. An item of type TYPE_TITLE must therefore be a
        // LiveTitleData held in a LiveTitleView, or the cast throws.
        if (type == LiveBaseData.TYPE_TITLE) {
            (holder.itemView as LiveTitleView).bindData(item as LiveTitleData)
        } else if (type == LiveBaseData.TYPE_COMMON) {
            // Common rows return quietly instead of throwing when the item class or the view class
            // does not match the type.
            if (item !is LiveCommonItemData) {
                return
            }
            if (holder.itemView !is LiveItemView) {
                return
            }
            val itemView = holder.itemView as LiveItemView
            itemView.bind(item.dataBean)
            // The background is chosen by LiveTabLayout from the item. It is set again on every
            // bind because holders are recycled across different items.
            LiveTabLayout.applyBackground(itemView, item)
            // A new listener is built on each bind with the current position, so a recycled view
            // never keeps the listener of its previous item.
            itemView.setPreviewListener(LiveItemClickListener(this, item, position))
        } else if (type == LiveBaseData.TYPE_MORE) {
            if (item !is LiveMoreData) {
                return
            }
            (holder.itemView as LiveFootView).bindData(item)
            // The "more" row likewise gets a fresh listener holding its current position and item
            // on each bind.
            holder.itemView.setOnClickListener(LiveResponseClickListener(this, position, item))
        } else if (type == LiveBaseData.TYPE_SPACE) {
        }
    }
}
