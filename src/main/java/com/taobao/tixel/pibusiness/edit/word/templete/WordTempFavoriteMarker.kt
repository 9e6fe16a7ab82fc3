/*
 * Marks favorites on a template page. It indexes the given favorite details by tid in a
 * SparseArray, then flags each page item whose tid is present through the presenter's adapter.
 * Items without a detail are skipped, an empty list returns at once, and no item is ever
 * unflagged.
 */
package com.taobao.tixel.pibusiness.edit.word.templete

import android.util.SparseArray
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pimarvel.model.word.WordMaterialData

internal class WordTempFavoriteMarker(private val presenter: WordTempPresenter) : Function1<List<MaterialDetail>, Unit> {
    override operator fun invoke(favoriteDataList: List<MaterialDetail>) {
        if (favoriteDataList.isEmpty()) {
            return
        }
        val md = SparseArray<MaterialDetail>()
        for (detail in favoriteDataList) {
            // Duplicate tids keep the last detail put; only the presence of a tid matters below.
            md.put(detail.tid, detail)
        }
        var data: WordMaterialData?
        for (bd in presenter.dataList) {
            data = bd as WordMaterialData
            if (data.mMaterialDetail == null) {
                continue
            }
            if (md[data.mMaterialDetail!!.tid] != null) {
                presenter.adapter.setCollect(data, true)
            }
        }
    }
}
