/*
 * Adapter for the good-sticker grid, which shows three kinds of row chosen by each item's mType: 0
 * is a sticker, 10000 is the load-more footer and 10001 is the search entry. Whether the footer is
 * visible is held in a flag and redrawn by notifying the last position. Click and long-click
 * listeners are built at bind time around the adapter, holder and position. The companion
 * accessors return the adapter's private listeners and its list to code holding an adapter
 * reference.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.magicwand.business.edit.sticker.StickerItemView
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks.StickerCategoryCallback
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.util.drawable.ScreenUtils

class GoodStickerAdapter : CommonDataAdapter<StickerData>() {
    private var selectListener: MaterialItemCallback<StickerData>? = null
    private var stickerClickListener: StickerCategoryCallback? = null
    /**
     * Read only when the load-more row binds; it changes only through showLoadMore and
     * hideLoadMore.
     */
    private var loadMoreVisible = false

    fun setSelectListener(selectListener: MaterialItemCallback<StickerData>?) {
        this.selectListener = selectListener
    }

    fun setStickerClickListener(stickerClickListener: StickerCategoryCallback?) {
        this.stickerClickListener = stickerClickListener
    }

    fun showLoadMore() {
        // Only the last position is refreshed, so the change shows when the footer is the last
        // item; with zero items the flag is left unchanged.
        if (itemCount > 0) {
            loadMoreVisible = true
            notifyItemChanged(itemCount - 1)
        }
    }

    fun hideLoadMore() {
        if (itemCount > 0) {
            loadMoreVisible = false
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Copies the caller's elements into the adapter's own list, so later edits to the caller's
     * list do not reach it, then redraws every row.
     */
    fun replaceData(list: List<StickerData>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is each item's mType as is, so onCreateViewHolder must build a view for
        // every mType value in the list.
        return mList[position].mType
    }

    // 类型 0: 贴纸  10000: 加载更多  10001: 搜索入口
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mList[position].mType) {
            0 -> {
                // A sticker item without material detail is not bound and gets no listeners, so
                // its view keeps whatever it showed before.
                if (mList[position].mMaterialDetail != null) {
                    val stickerItemView = holder.itemView as StickerItemView
                    stickerItemView.bind(mList[position])
                    // The listeners capture the holder and the position bound at this moment, and
                    // they are replaced on every bind.
                    stickerItemView.setOnClickListener(StickerClickListener(this, holder, position))
                    stickerItemView.setOnLongClickListener(StickerLongClickListener(this, holder, position))
                }
            }
            10000 -> {
                (holder.itemView as ItemLoadMore).visibility = if (loadMoreVisible) View.VISIBLE else View.GONE
            }
            // The search entry has no data to bind; only its click listener is set, wrapping the
            // adapter.
            10001 -> holder.itemView.setOnClickListener(AdapterClickListener(this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var itemView: View? = null
        when (viewType) {
            0 -> {
                // Four columns with five 12dp gaps. For example, if dp12 is 36px on a 1080px
                // screen, the width is (1080 - 180) / 4 = 225px, and with dp24 at 72px the height
                // is 297px.
                val width = (ThemeConstants.screenWidth - ThemeConstants.dp12 * 5) / 4
                val height = ThemeConstants.dp24 + width
                itemView = StickerItemView(parent.context, true, null)
                itemView.setLayoutParams(
                        ViewGroup.LayoutParams(
                                width,
                                height
                        )
                )
            }
            10000 -> {
                // The footer spans the full screen width at a fixed 48dp height; its visibility is
                // set later, in onBindViewHolder.
                val loadBinding = ItemLoadMore(parent.context)
                itemView = loadBinding
                loadBinding.setLayoutParams(
                        ViewGroup.LayoutParams(
                                ScreenUtils.getScreenWidth(),
                                ThemeConstants.dimen48Dp
                        )
                )
            }
            10001 -> {
                itemView = ViewFactory.createSingleLineTextView(parent.context, ThemeConstants.color7FFFFFFF, 14)
                itemView.text = ResourceUtils.getString(R.string.good_sticker_search_hint)
                itemView.gravity = Gravity.CENTER_VERTICAL
                itemView.setPadding(ThemeConstants.dimen14Dp, 0, 0, 0)
                itemView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color202230, ThemeConstants.dimen18Dp)
                // A width of -1 is MATCH_PARENT, and the height is fixed at 36dp.
                itemView.layoutParams = ViewGroup.LayoutParams(-1, ThemeConstants.dimen36Dp)
                itemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0)
                itemView.compoundDrawablePadding = ThemeConstants.dimen4Dp
            }
        }
        // A viewType other than 0, 10000 or 10001 leaves itemView null, and it is passed to
        // CommonViewHolder as is.
        return CommonViewHolder(itemView)
    }

    /**
     * These accessors read an adapter's private listeners and its mList from outside the instance,
     * given the adapter as an argument.
     */
    companion object {
        fun getSelectListener(adapter: GoodStickerAdapter): MaterialItemCallback<StickerData>? {
            return adapter.selectListener
        }

        fun getList(adapter: GoodStickerAdapter): MutableList<StickerData>? {
            return adapter.mList
        }

        fun getStickerClickListener(adapter: GoodStickerAdapter): StickerCategoryCallback? {
            return adapter.stickerClickListener
        }
    }
}
