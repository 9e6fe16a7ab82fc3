/*
 * Shows local sticker files as square StickerItemViews. The item count comes from a FeedDataSource
 * of LocalMediaShowBean, and StickerData entries are built lazily as positions are bound. Each
 * entry uses the file path as both its logo URL and its material path, under the local sticker
 * name.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.feed.model.FeedDataSource
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter
import com.taobao.tixel.magicwand.common.view.CommonViewHolder

class LocalStickerAdapter(
    private val mRetriever: FeedDataSource<LocalMediaShowBean>,
    private val callback: MaterialItemCallback<StickerData>?
) :
    CommonDataAdapter<StickerData>() {
    private var mSize = 0
    override fun getItemCount(): Int {
        // The count comes from the data source, not from mList, which may still hold fewer entries
        // than are shown.
        return mRetriever.totalCount
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemView(group, viewType)
    }

    fun createItemView(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view: StickerItemView = StickerItemView(parent.context, false, callback)
        // Every view is mSize square, and init sets mSize before any view holder can be created.
        view.setLayoutParams(ViewGroup.LayoutParams(mSize, mSize))
        view.setLocalSticker()
        return CommonViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view: StickerItemView = holder.itemView as StickerItemView
        // Bound entries are appended, so each missing entry up to position is built from its own
        // index.
        while (position >= mList.size) {
            // Binding position 2 with an empty cache builds entries 0, 1 and 2, in that order.
            val index = mList.size
            val data: StickerData = StickerData()
            val detail = MaterialDetail()
            data.mMaterialDetail = detail
            detail.name = (ResourceUtils.getString(R.string.local_sticker))
            detail.logoUrl = (mRetriever.getItem(index).getFilePath())
            data.mMaterialPath = mRetriever.getItem(index).getFilePath()
            mList.add(data)
        }
        view.bind(mList[position])
    }

    init {
        // Four columns with five 12dp gaps. With screenWidth 1080 and dp12 36, (1080 - 180) / 4
        // gives 225 pixels per side.
        mSize = (ThemeConstants.screenWidth - (ThemeConstants.dp12 * 5)) / 4
        mList = ArrayList<StickerData>()
    }
}
