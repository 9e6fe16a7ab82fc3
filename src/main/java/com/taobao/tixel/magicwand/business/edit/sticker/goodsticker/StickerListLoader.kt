/*
 * Paged loader whose internal fields StickerListResultListener updates. loadPage ignores calls
 * while a request is running or when no pages remain. It clears mList when page is 1 or lower,
 * then sets loading and calls searchMaterials. page comes from each response and is never
 * incremented here. reset restores first-page state but leaves mList for the next loadPage to
 * clear.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.content.Context
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener
import java.util.ArrayList

class StickerListLoader(mContext: Context, val mCallback: FeedModelListener<StickerData>) {

    internal var loading: Boolean = false
    var hasMore: Boolean = true
        internal set
    internal var page: Int = 1
    private val materialLoader: MaterialRequest = MaterialRequest(mContext)
    internal val mList: MutableList<StickerData> = ArrayList<StickerData>()


    fun reset() {
        loading = false
        hasMore = true
        page = 1
    }

    fun loadPage(materialTag: String?) {
        if (loading || !hasMore) {
            return
        }

        if (page <= 1) {
            mList.clear()
        }
        loading = true
        materialLoader.searchMaterials(materialTag, page, StickerListResultListener(this))
    }

}
