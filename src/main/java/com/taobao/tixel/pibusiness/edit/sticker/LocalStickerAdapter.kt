/*
 * Turns album images into sticker grid items. The item count comes straight from the data source.
 * A StickerMaterial2 wrapper is created for a position only when it is first bound, and the image
 * file path serves as both its logo URL and its material path.
 */
package com.taobao.tixel.pibusiness.edit.sticker

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.feed.loader.FeedDataSource
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2
import com.taobao.tixel.piuikit.common.CommonDataAdapter
import com.taobao.tixel.piuikit.common.CommonViewHolder

class LocalStickerAdapter(private val mRetriever: FeedDataSource<LocalMediaShowBean>,
                          private val listener: MaterialItemCallback<StickerMaterial2>?) : CommonDataAdapter<StickerMaterial2>() {
    /**
     * Cell side is screen width minus five dp12 spacings, divided by four. For example, a 1080 px
     * width with a dp12 of 36 px gives (1080 - 180) / 4 = 225 px.
     */
    private var mSize = (UiStyles.screenWidth - UiStyles.dp12 * 5) / 4;

    override fun getItemCount(): Int {
        // The count can exceed mList.size, because wrappers are built only when onBindViewHolder
        // reaches a position.
        return mRetriever!!.getTotalCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as StickerItemView
        // Builds the items up to position on first bind. mList.add appends at mList.size, so each
        // new entry is built from that index until the entry at position exists.
        while (position >= mList.size) {
            val index = mList.size
            val data = StickerMaterial2()
            val detail = MaterialDetail()
            data.mMaterialDetail = detail
            detail.name = ResourceUtil.getString(R.string.local_sticker)
            // The logo and the material path point to the same file, so the thumbnail and the
            // placed sticker come from one image.
            detail.logoUrl = mRetriever!!.getItem(index).filePath
            data.mMaterialPath = mRetriever!!.getItem(index).filePath
            mList.add(data)
        }
        view.bind(mList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): CommonViewHolder {
        val view = StickerItemView(parent.context, false, listener)
        // Every cell is a fixed mSize square, set here once when the holder is created.
        view.layoutParams = ViewGroup.LayoutParams(mSize, mSize)
        view.setLocalSticker()
        return CommonViewHolder(view)
    }
}
