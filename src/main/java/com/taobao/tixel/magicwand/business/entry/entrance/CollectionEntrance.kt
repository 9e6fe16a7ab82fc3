/*
 * Handles an entry that opens a template collection. It opens the main page if needed, sets the
 * template mode, and starts a TemplateCollectionLoader whose ModuleCardsCallback opens the detail
 * page once modules arrive.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context

import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.main.cut.templatecollection.TemplateCollectionLoader
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams

class CollectionEntrance : EntranceRoute() {

    override fun checkParams(params: Map<String, String>?): Boolean {
        return super.checkParams(params)
    }

    override fun route(context: Context?, params: Map<String, String>): Boolean {
        try {
            if (!MagicWandApplication.isMainPageStarted()) {
                Navigator.openMainPage(context)
            }
            val modelId = params["module_id"]
            ProjectParams.setTemplate(3)
            val loader = TemplateCollectionLoader(ModuleCardsCallback(modelId, context))
            loader.request()
            // True means the request was started, not that the detail page opened. A missing
            // module_id makes the callback fall back to the first module.
            return true
        } catch (e: Exception) {
            TLog.loge("EntranceTemplateCollection", "onEntry Exception message = " + e.message)
        }
        return false
    }

    companion object {
    }
}
