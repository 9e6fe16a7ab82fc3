/*
 * Predicate for removeAll that matches rows whose detail has the same tid as the given detail;
 * rows without a detail never match.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import com.taobao.taopai.material.bean.MaterialDetail

internal class WordTempDetailMatcher(private val detail: MaterialDetail) : (WordTempData) -> Boolean {

    override fun invoke(data: WordTempData): Boolean {
        val materialDetail = data.mMaterialDetail
        return materialDetail != null && materialDetail.tid == detail.tid
    }

}
