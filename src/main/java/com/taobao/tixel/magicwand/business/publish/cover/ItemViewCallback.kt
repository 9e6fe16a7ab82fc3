/*
 * Connects template item views to the adapter's CoverTemplateCallback. A word-effect item click is
 * passed on as onTemplateClick, and the category id is dropped.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectData

internal class ItemViewCallback(
        private val adapter: CoverTemplateAdapter
): CoverWordEffectItemView.OnItemViewCallback{

    override fun onWordEffectItemClick(categoryId: Int, wordEffectData: WordEffectData?) {
        adapter.getMCallback().onTemplateClick(wordEffectData)
    }
}
