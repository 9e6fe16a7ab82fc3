/*
 * Builds the voice catalogue. It reads the TTS list JSON from remote config, or from the tts.json
 * asset when that value is null or blank. It parses the JSON into categories and a voice list for
 * each category. Both lists go to a TTSPagerUpdater posted through ThreadManager.
 */
package com.taobao.tixel.pibusiness.edit.tts

import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pifoundation.util.asset.AssetUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import org.json.JSONArray

class TTSDataLoader(val presenter: TTSClassifyPresenter) : Runnable {
    override fun run() {
        val materialCategoryBeans = ArrayList<MaterialCategoryBean>()
        // Index-aligned with materialCategoryBeans: entry i holds the voices of category i.
        val materialDetails = ArrayList<List<MaterialDetail>>()
        var content = RemoteConfig2.getTtsList()
        //远程配置没有，就从Assets目录中加载
        if (content == null || content.isBlank()) {
            content = AssetUtils.readAsset(presenter.mContext, "tts.json")
        }
        val categories = JSONArray(content)
        val size = categories.length()
        for (i in 0 until size) {
            val category = categories.getJSONObject(i)
            val item = MaterialCategoryBean()
            item.name = category.optString("type")
            // The category id is just its position, so the third entry gets id 2.
            item.categoryId = i.toLong()
            materialCategoryBeans.add(item)
            val detailBeans = ArrayList<MaterialDetail>()
            // getJSONArray throws when "data" is missing, which ends run before anything is
            // posted. optString fills a missing name or voice with an empty string.
            val details = category.getJSONArray("data")
            val detailSize = details.length()
            for(j in 0 until detailSize) {
                val detail = details.getJSONObject(j)
                val detailBean = MaterialDetail()
                detailBean.name = detail.optString("name")
                detailBean.extend = detail.optString("voice")
                detailBeans.add(detailBean)
            }
            materialDetails.add(detailBeans)
        }
        ThreadManager.postOnce(2, TTSPagerUpdater(this, materialCategoryBeans, materialDetails))
    }
}
