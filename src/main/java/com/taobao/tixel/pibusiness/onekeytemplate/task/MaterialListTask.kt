/*
 * Pipeline step that requests template materials matching the image tags. It reads the tag string
 * stored under "AITemplateTags" by TagResultConsumer, so it must run after ImageTagResultTask. It
 * suspends until TemplateListConsumer or TagTemplateErrorConsumer resumes it; on success the list
 * is stored under "TemplateList".
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task

import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import com.taobao.tixel.pibusiness.onekeytemplate.TemplateListData
import com.taobao.tixel.pibusiness.onekeytemplate.TemplateListResponse
import com.taobao.tixel.pibusiness.template.list.TemplateListUtils
import kotlin.coroutines.suspendCoroutine

class MaterialListTask(private val collectionSize: Int) : AbsTaskStep() {
    override suspend fun execute(): Boolean {
        return awaitMaterials()
    }

    private suspend fun awaitMaterials(): Boolean =
        suspendCoroutine {
            val request = JSONObject()
            request["materialGroupId"] = TemplateListUtils.getPublicTypeId()
            request["bizLine"] = "qinpai"
            request["bizScene"] = "qinpai"
            request["clientVersion"] = 207
            request["materialType"] = 7
            // 获得图像识别标签结果
            request["contentTagIds"] = getDataCenter().getString("AITemplateTags")
            // collectionSize is the number of media paths passed in by startMatch.
            request["collectionSize"] = collectionSize

            RequestBuilder<Any, TemplateListData>(request, TemplateListResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.material.extend.material.getByContentTag", "1.0")
                .disableEcode()
                .disableSession()
                .toSingle()
                .map(TemplateListMapper)
                .subscribe(
                    TemplateListConsumer(it, this),
                    TagTemplateErrorConsumer<Any>(it, this)
                )
        }
}
