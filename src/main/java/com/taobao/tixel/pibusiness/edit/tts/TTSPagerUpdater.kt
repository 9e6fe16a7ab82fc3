/*
 * Applies parsed voice data to the TTS classify presenter. It sets the presenter's categories and
 * builds a pager adapter for the categories and their voice lists. It then stores that adapter,
 * installs it on the view and opens the first page.
 */
package com.taobao.tixel.pibusiness.edit.tts

import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail

class TTSPagerUpdater(private val loader: TTSDataLoader, private val categories: List<MaterialCategoryBean>,
                      private val detailLists: List<List<MaterialDetail>>) : Runnable {
    override fun run() {
        loader.presenter.classifyRetriever.setCategories(categories)
        loader.presenter.mPagerAdapter = TTSClassifyPagerAdapter(loader.presenter.mContext,
                loader.presenter.getMBaseEnv(), loader.presenter.ttsHander, categories, detailLists,
                loader.presenter)
        loader.presenter.ttsView.setAdapter(loader.presenter.mPagerAdapter)
        loader.presenter.ttsView.setCurrentItem(0)
    }
}
