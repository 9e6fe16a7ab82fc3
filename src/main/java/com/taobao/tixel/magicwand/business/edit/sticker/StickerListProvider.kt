/*
 * Feeds the favourite-sticker page from the favourite data center. Each read of items rebuilds the
 * shared itemList from the current favourites, marks every entry as collected and appends one
 * trailing mType 3 entry. convertToItems wraps details the same way, but without that trailing
 * entry.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.content.Context
import android.util.Log
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectFeed
import com.taobao.tixel.magicwand.common.model.favorite.MaterialFavoriteDataCenter

/**
 * @description sticker provider
 * @ClassName: StickerListProvider
 */
internal class StickerListProvider(context: Context, materialFavoriteDataCenter: MaterialFavoriteDataCenter) :
    WordEffectFeed<StickerData>(context, materialFavoriteDataCenter) {
    /**
     * itemList is cleared and refilled here, so a list returned by an earlier read changes on the
     * next read. With two favourites, the result has three entries.
     */
    override val items: MutableList<StickerData> get() {
        itemList.clear()
        val detailList: List<MaterialDetail> = dataCenter.getFavorites()
        val stickList: MutableList<StickerData> =
            ArrayList<StickerData>(detailList.size)
        var data: StickerData? = null
        for (detail: MaterialDetail in detailList) {
            data = StickerData()
            data.mIsCollect = true
            data.mMaterialDetail = detail
            stickList.add(data)
        }
        itemList.addAll(stickList)
        //最后的位置添加 mType 为 3 的条目
        data = StickerData()
        data.mType = 3
        itemList.add(data)
        Log.e(tagOf(this), "getShowDataList size = " + itemList.size)
        return itemList
    }

    public override fun convertToItems(materialDetailList: List<MaterialDetail>): MutableList<StickerData> {
        val stickerList: MutableList<StickerData> =
            ArrayList<StickerData>(materialDetailList.size)
        for (detail: MaterialDetail in materialDetailList) {
            val data: StickerData = StickerData()
            data.mIsCollect = true
            data.mMaterialDetail = detail
            stickerList.add(data)
        }
        return stickerList
    }

    override val pageSize: Int
        get() = 10
}
