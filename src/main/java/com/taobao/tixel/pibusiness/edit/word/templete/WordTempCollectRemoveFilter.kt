/*
 * Predicate matching word templates whose material detail has the same tid as the given detail; an
 * item with no detail never matches.
 */
package com.taobao.tixel.pibusiness.edit.word.templete

import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pimarvel.model.word.WordMaterialData

internal class WordTempCollectRemoveFilter(private val detail: MaterialDetail) : Function1<WordMaterialData, Boolean> {
    override operator fun invoke(wordMaterialData: WordMaterialData): Boolean {
        val mMaterialDetail = wordMaterialData.mMaterialDetail
        return mMaterialDetail != null && mMaterialDetail.tid == detail.tid
    }

}
