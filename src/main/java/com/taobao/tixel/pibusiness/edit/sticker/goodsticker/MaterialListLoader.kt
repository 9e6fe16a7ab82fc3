/*
 * Pages through material search results into one accumulated list. Each request is guarded by the
 * loading and hasMore flags, and the list, page and flags are updated by MaterialListCallback when
 * the response arrives.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import android.content.Context
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2

class MaterialListLoader(mContext: Context, val mCallback: FeedLoaderListener<StickerMaterial2>) {
    internal val mList = ArrayList<StickerMaterial2>()

    private val materialRepository: MaterialRequest

    internal var page: Int = 1

    internal var hasMore: Boolean = true

    internal var loading: Boolean = false

    init {
        this.materialRepository = MaterialRequest(mContext)
    }

    fun isHasMore(): Boolean {
        return hasMore
    }

    /**
     * The list is kept here and only cleared by the next load once page is back at 1.
     */
    fun reset() {
        this.loading = false
        this.page = 1
        this.hasMore = true
    }

    fun loadMaterials(source: String?) {
        // Blocks overlapping requests and any request after the last page.
        if (loading || !hasMore) {
            return
        }
        // Page 1 starts a fresh result set, so earlier items are dropped; later pages append to
        // the list.
        if (page <= 1) {
            mList.clear()
        }

        loading = true
        materialRepository.searchMaterials(source, page, MaterialListCallback(this))
    }
}
