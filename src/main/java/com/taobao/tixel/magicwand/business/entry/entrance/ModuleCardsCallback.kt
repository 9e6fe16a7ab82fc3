/*
 * Receives home config modules from a feed load and opens the template collection detail for one
 * of them. Only onDataLoaded acts; the cache, loading and error callbacks do nothing. The chosen
 * module's card actions are parsed for template ids. Those ids, together with the module's title,
 * subtitle and id, fill a TemplateCollectionDetailBean that is passed to Navigator.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail.TemplateCollectionDetailBean
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData

class ModuleCardsCallback(private val moduleId: String?, private val context: Context?) : FeedModelListener<HomeConfigResponseData.HomeModule> {

    override fun onCacheLoaded(dataList: MutableList<HomeConfigResponseData.HomeModule>?) {

    }

    override fun onDataLoaded(dataList: MutableList<HomeConfigResponseData.HomeModule>?) {
        try {
            if (dataList == null || dataList.isEmpty()) {
                return
            }
            val moduleList = dataList[0]
            // Ids are compared as strings: with moduleId "12" and modules 5 and 12, the second is
            // chosen. A null or unmatched moduleId falls back to the first module.
            var module = dataList.firstOrNull { TextUtils.equals(moduleId, it.moduleId.toString()) }
            if (module == null) {
                module = moduleList
            }
            val cardList = module.cardList
            val idList: MutableList<String> = mutableListOf()
            for (card in cardList) {
                // Each card's action value is JSON holding a tid. A single card that fails to
                // parse aborts the whole open through the catch below.
                val list = JSON.parseObject(card.action.value, HomeConfigAction.ActionConfigForTid::class.java)
                idList.add(list.tid.toString())
            }
            val bean = TemplateCollectionDetailBean()
            bean.title = module.title
            bean.des = module.subTitle
            bean.idList = idList
            bean.count = module.cardList.size
            bean.moduleId = module.moduleId
            Navigator.openTemplateCollectionDetail(context, bean)
        } catch (e: Throwable) {
            Log.e("ModuleCardsCallback", "failed to open template collection detail", e)
        }
    }

    override fun showLoading() {

    }

    override fun showError(errorMessage: String?) {

    }

}
