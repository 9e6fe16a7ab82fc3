/*
 * Feed of favorited word effects, with a page size of 10. Reading items rebuilds the list from the
 * favorite data center every time, marks each entry as collected and appends one extra entry of
 * type 3. Fetched pages are converted the same way, also marked as collected.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import android.content.Context
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter

class FavoriteWordEffectFeed(context: Context,
                             mFavoriteDataCenter: IMaterialFavoriteDataCenter) : WordEffectFeed<WordEffectData>(context, mFavoriteDataCenter) {

    override val pageSize: Int
        get() = 10

    override val items : List<WordEffectData>
        get() {
            itemList.clear()
            itemList.addAll(dataCenter.getFavorites().map { data ->
                val effectData = WordEffectData()
                effectData.mIsCollect =  true
                effectData.mMaterialDetail = data
                return@map effectData
            })
            // This entry is appended after the favorites, so 4 favorites give 5 entries, with the
            // type-3 entry at index 4.
            itemList.add(WordEffectData().apply { mType = 3 })
            return itemList
        }

    override fun convertToItems(list: List<MaterialDetail>): List<WordEffectData> {
        return list.map {data ->
            WordEffectData().apply {
                mIsCollect = true
                mMaterialDetail = data
            }
        }
    }
}
