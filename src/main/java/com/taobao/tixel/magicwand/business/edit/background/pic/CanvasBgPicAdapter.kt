/*
 * RecyclerView adapter for the background picture grid, built over a fixed list of PicData. The
 * type of each entry picks one of four item views: an empty option, the local-picture entry, a
 * text title or a material item. Binding pushes the selection, path and loading state into the
 * matching view. It also attaches a listener that passes the entry to listener when the item is
 * clicked.
 */
package com.taobao.tixel.magicwand.business.edit.background.pic

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter
import com.taobao.tixel.magicwand.common.view.CommonItemView
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.magicwand.common.view.EmptySettingView
import com.taobao.tixel.magicwand.common.view.ViewFactory

class CanvasBgPicAdapter(private val list: List<PicData>, val listener: PicClickListener?) :
    CommonDataAdapter<PicData>() {
    /**
     * Gives five square cells per row, allowing for six 12dp gaps. For example, if the screen is
     * 1080px wide and dp12 is 36px, (1080 - 216) / 5 = 172px.
     */
    private val itemSize: Int = (ThemeConstants.screenWidth - ThemeConstants.dp12 * 6) / 5

    init {
        // The list goes into the base class field that getItemCount, getItemViewType and
        // onBindViewHolder all read.
        mList = list
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The view type is the entry's own type, so buildItemView and onBindViewHolder branch on the
     * same constants.
     */
    override fun getItemViewType(position: Int): Int {
        return mList[position].type
    }

    fun buildItemView(viewGroup: ViewGroup, viewType: Int): CommonViewHolder {
        var itemView: View? = null
        if (viewType == PicData.TYPE_EMPTY) {
            itemView = EmptySettingView(viewGroup.context)
            itemView.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        } else if (viewType == PicData.TYPE_LOCAL) {
            itemView = LocalPicEnterView(viewGroup.context)
            itemView.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        } else if (viewType == PicData.TYPE_TITLE) {
            // The title row gets no fixed size and takes its height from the text. The grid in
            // CanvasBgPicView gives position 2 a full row.
            itemView = ViewFactory.createSingleLineTextView(viewGroup.context, Color.WHITE, 14)
            itemView.text = "图案"
            itemView.setPadding(ThemeConstants.dp8, ThemeConstants.dimen16Dp, 0, 0)
        } else if (viewType == PicData.TYPE_ITEM) {
            itemView = CommonItemView(viewGroup.context)
            itemView.reset()
            itemView.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        }
        return CommonViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        val data = mList[position]
        // Title rows have no data to bind and only receive the click listener below.
        if (itemType == PicData.TYPE_EMPTY) {
            val emptyView = holder.itemView as EmptySettingView
            emptyView.setSelected(data.mIsCurValue)
        } else if (itemType == PicData.TYPE_LOCAL) {
            val localView = holder.itemView as LocalPicEnterView
            localView.setSelected(data.mIsCurValue)
            localView.loadImage(data.mMaterialPath)
        } else if (itemType == PicData.TYPE_ITEM) {
            val itemView = holder.itemView as CommonItemView
            itemView.setData(
                data.mMaterialDetail.name,
                data.mMaterialDetail.logoUrl,
                data.mIsLoading,
                data.mIsCurValue
            )
        }
        // A new listener is made on each bind, so a recycled holder always reports the entry at
        // its current position. Title rows get one as well.
        holder.itemView.setOnClickListener(PicItemClickListener(this, data))
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return buildItemView(group, viewType)
    }

    interface PicClickListener {
        fun onItemClick(data: PicData)
    }
}
