/*
 * Marks rows already in the presenter's list as collected when their tid appears in the given
 * favorites. It only sets the state to true and never clears rows missing from the list. An empty
 * list changes nothing.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.util.SparseArray
import com.taobao.taopai.material.bean.MaterialDetail

internal class WordTempFavoriteCallback(private val presenter: WordTempPresenter) : (List<MaterialDetail>) -> Unit {

    override fun invoke(favoriteDataList: List<MaterialDetail>) {
        if (favoriteDataList.isEmpty()) {
            return
        }

        // Keyed by tid for lookup; if two favorites share a tid, the later one replaces the
        // earlier.
        val favoriteDataMap = SparseArray<MaterialDetail>()
        for (materialDetail in favoriteDataList) {
            favoriteDataMap.put(materialDetail.tid, materialDetail)
        }

        val mList = WordTempPresenter.getListOf(presenter)
        for (wordTempData in mList) {
            val materialDetail = wordTempData.mMaterialDetail ?: continue

            // 根据「是否在收藏列表中」，重新设置「收藏按钮」状态
            val tempFavoriteData = favoriteDataMap.get(materialDetail.tid)
            if (tempFavoriteData != null) {
                // Rows not found in the map keep whatever collect state they already had.
                WordTempPresenter.getAdapterOf(presenter).setCollectState(wordTempData, true)
            }
        }
    }
}
