/*
 * Entry action for a topic's video page: it parses the "extern" parameter as JSON holding a
 * template list, the current tid and a topic id. Each TemplateInfo becomes a MaterialDetail whose
 * extend field carries its video config serialized as JSON, and the slide page opens on the
 * template whose tid matches curTid. The topic id is stored as a session stat extra before
 * navigation; any parse or navigation error is logged and returns false.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.log.TLog
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.pifoundation.arch.Session

/**
 * 话题视频页
 */
class EntranceTopicTemplateList : BaseEntrance() {

    override fun checkParams(params: Map<String, String>?): Boolean {
        return super.checkParams(params)
    }

    override fun onEntry(context: Context?, params: Map<String, String>): Boolean {
        try {
            val json = params["extern"]
            // A missing or malformed "extern" value ends in the catch below, which logs and
            // returns false.
            val jsonObject: JSONObject = JSON.parseObject(json)
            val list = jsonObject.getString("list")
            // getIntValue yields 0 when curTid is absent, so no template matches unless one has
            // tid 0.
            val curTid = jsonObject.getIntValue("curTid")
            val topicId = jsonObject.getString("topicId")
            val entryList = JSON.parseArray(list, TemplateInfo::class.java)
            val templateList = ArrayList<MaterialDetail>()
            // Stays 0 when no tid matches, so the slide starts at the first template; with
            // duplicate tids the last match wins.
            var index = 0
            entryList.forEachIndexed { i, templateInfo ->
                MaterialDetail().apply {
                    tid = templateInfo.tid
                    name = templateInfo.name
                    version = templateInfo.version
                    logoUrl = templateInfo.logoUrl
                    resourceUrl = templateInfo.resourceUrl
                    MaterialDetailExtend().also { detail ->
                        detail.videoConfig = MaterialDetailExtend.VideoConfig().also {
                            it.minSeqNums = templateInfo.minSegNums
                            it.segNums = templateInfo.segNums
                            it.time = templateInfo.time
                            it.url = templateInfo.videoUrl
                        }

                        // Only the video config is kept, serialized as a JSON string in extend.
                        extend = JSON.toJSONString(detail)
                    }
                    templateList.add(this)
                    if (templateInfo.tid == curTid) {
                        index = i
                    }
                }
            }
            SessionUtil.setTemplateType(3)
            // Set before openLocalTemplateSlide, so the topic id is already in the session extras
            // when the page opens.
            Session.putStatExtra("topicId", topicId)
            Navigator.openLocalTemplateSlide(context, templateList, index)
            return true
        } catch (e: Exception) {
            TLog.loge(TAG, "onEntry Exception message = ${e.message}")
            return false
        }

    }

    companion object {

        private const val TAG = "EntranceTopicTemplateList"

    }


}
