/*
 * Opens the local template slide screen for a topic. The extern parameter is JSON holding a
 * template list, the current template id and a topic id. Each TemplateInfo becomes a
 * MaterialDetail whose extend field is a JSON string of its video settings, and the slide opens at
 * the current template's position.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context

import com.alibaba.fastjson.JSON
import com.taobao.tao.log.TLog
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.QPSession

class TopicTemplateListEntrance : EntranceRoute() {

    override fun checkParams(params: Map<String, String>?): Boolean {
        return super.checkParams(params)
    }

    override fun route(context: Context?, params: Map<String, String>): Boolean {
        try {
            val obj = JSON.parseObject(params["extern"])
            val str = obj.getString("list")
            val id = obj.getIntValue("curTid")
            val topicId = obj.getString("topicId")

            // If any entry lacks a name or a URL, reading its lateinit field below throws and the
            // catch returns false.
            val list: MutableList<TemplateInfo> = JSON.parseArray(str, TemplateInfo::class.java)
            val materialList: ArrayList<MaterialDetail> = ArrayList()
            val size = list.size
            var index = 0
            var tempId = 0
            // 将list转换成MaterialDetail
            while (index < size) {
                val info = list[index]
                val info2 = MaterialDetail()
                info2.tid = info.tid
                info2.name = info.name
                info2.version = info.version
                info2.logoUrl = info.logoUrl
                info2.resourceUrl = info.resourceUrl

                val extendMaterial = MaterialDetailExtend()
                val extendConfig = MaterialDetailExtend.VideoConfig()
                extendConfig.minSeqNums = info.minSegNums
                extendConfig.segNums = info.segNums
                extendConfig.time = info.time
                extendConfig.url = info.videoUrl
                extendMaterial.videoConfig = extendConfig

                info2.extend = JSON.toJSONString(extendMaterial)
                materialList.add(info2)
                // There is no break, so the last match wins: tids 7, 9, 9 with curTid 9 give
                // tempId 2. With no match the slide starts at 0.
                if (info.tid == id) {
                    tempId = index
                }
                index++
            }
            // Set only after every entry converts, so a failed parse leaves ProjectParams and
            // QPSession unchanged.
            ProjectParams.setTemplate(3)
            QPSession.putParam("topicId", topicId)
            Navigator.openLocalTemplateSlide(context, materialList, tempId)
            return true
        } catch (e: Exception) {
            TLog.loge("EntranceTopicTemplateList", "onEntry Exception message = " + e.message)
        }
        return false
    }

    companion object {
    }
}
