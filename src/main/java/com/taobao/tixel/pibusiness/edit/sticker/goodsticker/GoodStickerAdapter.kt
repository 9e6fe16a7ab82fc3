/*
 * Backs a sticker grid with one list of StickerMaterial2 entries, where each entry's mType picks
 * the row kind: 0 for a sticker cell, 10000 for a load-more footer and 10001 for a search entry.
 * onCreateViewHolder builds and sizes the view for a type. onBindViewHolder fills that view and
 * wires click listeners that receive this adapter, and for stickers also the holder and position.
 * The footer's visibility is kept in loadMoreVisible and is applied only when that row is bound
 * again. For that reason showLoadMore and hideLoadMore expect the footer to be the last entry in
 * the list.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.sticker.StickerItemView
import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts.GoodStickerSelectListener
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.ScreenUtil
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2
import com.taobao.tixel.piuikit.common.CommonDataAdapter
import com.taobao.tixel.piuikit.common.CommonViewHolder
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.ItemLoadMore

class GoodStickerAdapter : CommonDataAdapter<StickerMaterial2>() {


    /**
     * Read only when the footer row is bound, so a change has no visible effect until that row is
     * bound again.
     */
    private var loadMoreVisible = false

    internal var loader: MaterialItemCallback<StickerMaterial2>? = null
    private var callback: GoodStickerSelectListener? = null

    fun setCallback(callback: GoodStickerSelectListener?) {
        this.callback = callback
    }

    fun setLoader(loader: MaterialItemCallback<StickerMaterial2>?) {
        this.loader = loader
    }

    /**
     * Rebinds the last row, which is the footer only if the list ends with an mType 10000 entry;
     * with an empty list even the flag stays unchanged.
     */
    fun showLoadMore() {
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
     * The list is cleared before adding, so no old entries survive. notifyDataSetChanged rebinds
     * every row, which also applies the current loadMoreVisible to the footer.
     */
    fun replaceData(list: List<StickerMaterial2>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }



    /**
     * The view type comes straight from the entry, so every mType that appears in the list must be
     * one onCreateViewHolder can build.
     */
    override fun getItemViewType(position: Int): Int {
        return mList.get(position)
            .mType
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // A sticker entry is bound only when its mMaterialDetail is present, and its listeners
        // capture the position at bind time. The footer is only shown or hidden here, and the
        // search entry only gets its click listener.
        when (mList.get(position).mType) {
            // sticker item
            0 -> if (mList.get(position).mMaterialDetail != null) {
                val view = holder.itemView as StickerItemView
                view.bind(mList.get(position))
                view.setOnClickListener(
                    AdapterClickListener(
                        this,
                        holder,
                        position
                    )
                )
                view.setOnLongClickListener(
                    AdapterLongClickListener(
                        this,
                        holder,
                        position
                    )
                )
            }
            // load more footer
            10000 -> (holder.itemView as ItemLoadMore).setVisibility(
                if (loadMoreVisible) View.VISIBLE else View.GONE
            )
            // search entry
            10001 -> holder.itemView.setOnClickListener(
                GoodStickerItemClickListener(
                    this
                )
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var view:View? = null
        when (viewType) {
            0 -> {
                // Four equal columns around five dp12 gaps. For example, with a 1080px screen and
                // a 36px dp12, (1080 - 180) / 4 gives 225px, and the cell is dp24 taller than it
                // is wide.
                val width = (UiStyles.screenWidth - UiStyles.dp12 * 5) / 4
                view = StickerItemView(
                    parent.context,
                    true,
                    null
                )
                view.layoutParams = ViewGroup.LayoutParams(width, UiStyles.dp24 + width)
            }
            10000 -> {
                // The footer is as wide as the screen and dimen48dp high.
                view = ItemLoadMore(
                    parent.context
                )
                val layoutParams = ViewGroup.LayoutParams(
                    ScreenUtil.getScreenWidth(),
                    UiStyles.dimen48dp
                )
                view.layoutParams = layoutParams
            }
            10001 -> {
                // Styled with the same colours, padding, hint, corner radius and search icon as
                // the box in GoodStickerSearchView, but it is a plain text view that only takes
                // clicks.
                val textView = UiViewFactory.impl
                    .createSingleLineTextView(
                        parent.context,
                        UiStyles.colorHex7FFFFFFF,
                        14
                    )
                textView.setText(ResourceUtils.getString(AppResources.StringRes2.good_sticker_search_hint))
                textView.gravity = Gravity.CENTER_VERTICAL
                textView.setPadding(
                    UiStyles.dimen14dp,
                    0,
                    0,
                    0
                )
                textView.background = DrawableFactory.createSolidRoundedGradient(
                    UiStyles.colorHex303030,
                    UiStyles.dimen18dp
                )
                val layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen36dp)
                textView.layoutParams =
                    layoutParams
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    AppResources.DrawableRes2.ic_search,
                    0,
                    0,
                    0
                )
                textView.setCompoundDrawablePadding(UiStyles.dimen4dp)
                view = textView
            }
        }
        // Only types 0, 10000 and 10001 assign view, so any other type reaches view!! with null
        // and throws.
        return CommonViewHolder(view!!)
    }

    companion object {
        /**
         * Static accessors give code outside the class the private callback and the list. getList
         * returns the adapter's own mList, not a copy.
         */
        @JvmStatic
        fun getCallback(adapter: GoodStickerAdapter): GoodStickerSelectListener? {
            return adapter.callback
        }

        fun getList(adapter: GoodStickerAdapter): List<StickerMaterial2> {
            return adapter.mList
        }
    }
}
