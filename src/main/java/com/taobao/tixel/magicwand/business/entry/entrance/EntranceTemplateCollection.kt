/*
 * Entry action for a video collection: it makes sure the main page exists, sets the session
 * template type, then loads home modules through MainTemplateCollectionModel. Only the success
 * callback acts: it picks the module whose id matches the "module_id" parameter, or else the first
 * module, gathers its cards' tids and opens the collection detail page. onEntry returns true once
 * request() is called without throwing; errors inside onLoadSuccess are caught and logged there
 * and do not change that result.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.main.cut.templatecollection.MainTemplateCollectionModel
import com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail.TemplateCollectionDetailBean
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData
import com.taobao.tixel.pibusiness.common.utils.SessionUtil

/**
 * 视频集入口
 */
class EntranceTemplateCollection : BaseEntrance() {

    override fun checkParams(params: Map<String, String>?): Boolean {
        return super.checkParams(params)
    }

    override fun onEntry(context: Context?, params: Map<String, String>): Boolean {
        try {
            // Starts the main activity when hasMainPage reports none; the detail page is opened
            // later, from the load callback.
            if (!MagicWandApplication.hasMainPage()) {
                NavigateHelper.toMainActivity(context)
            }
            // Null when the key is absent; then no module id matches and the first module is used.
            var moduleId = params["module_id"]
            // 视频集
            SessionUtil.setTemplateType(3)
            MainTemplateCollectionModel(object : IFeedModelCallBack<HomeConfigResponseData.HomeModule> {
                override fun onLoadStart() {
                }

                override fun onLoadSuccess(dataList: MutableList<HomeConfigResponseData.HomeModule>?) {
                    try {
                        // A null or empty result opens nothing.
                        if (dataList == null || dataList.isEmpty()) {
                            return
                        }
                        val defaultModule = dataList[0]
                        // Compares by string form, e.g. module_id "12" selects the module whose
                        // moduleId prints as 12; with no match the first module is used.
                        val module = dataList.firstOrNull { TextUtils.equals(moduleId, it.moduleId.toString()) } ?: defaultModule
                        val moduleCardList = module.cardList
                        val idList = ArrayList<String>()
                        moduleCardList.forEach {
                            // Each card's action value is parsed as JSON carrying a tid. One bad
                            // card aborts the callback, which logs the error and opens nothing.
                            val id = JSON.parseObject(it.action.value, HomeConfigAction.ActionConfigForTid::class.java).tid
                            idList.add(id.toString())
                        }
                        val bean = TemplateCollectionDetailBean()
                        bean.title = module.title
                        bean.des = module.subTitle
                        bean.idList = idList
                        // Counts all cards, which equals idList's size whenever every card parsed.
                        bean.count = module.cardList.size
                        bean.moduleId = module.moduleId
                        NavigateHelper.toTemplateCollectionDetailActivity(context, bean)
                    } catch (throwable: Throwable) {
                        TLog.loge(TAG, "onLoadSuccess Exception message = ${throwable.message}")
                    }
                }

                // Load failures and cached data are ignored; only onLoadSuccess can navigate.
                override fun onLoadFail(errMsg: String?) {
                }

                override fun onCacheLoad(cacheDataList: MutableList<HomeConfigResponseData.HomeModule>?) {
                }
            }).request()

            return true
        } catch (e: Exception) {
            // Returns false only when the steps up to request() throw.
            TLog.loge(TAG, "onEntry Exception message = ${e.message}")
            return false
        }

    }

    companion object {

        private const val TAG = "EntranceTemplateCollection"

    }


}
