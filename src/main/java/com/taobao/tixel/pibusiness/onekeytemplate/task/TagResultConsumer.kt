/*
 * Success path of ImageTagResultTask's request. It always stores the raw image results under
 * "AITemplateTagsResult" and reports them. It stores "AITemplateTags" and resumes with true only
 * when buildTagString returns non-null. The continuation is resumed once per accept call.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task

import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.onekeytemplate.TemplateResultData
import io.reactivex.functions.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class TagResultConsumer(private val imageUrls: List<String>, private val continuation: Continuation<Boolean>, private val task: ImageTagResultTask) : Consumer<TemplateResultData> {
    override fun accept(result: TemplateResultData) {
        task.getDataCenter().set("AITemplateTagsResult", JSON.toJSONString(result.mImageResult))
        task.reportResult(imageUrls, result.mImageResult)
        var isSuccessful = false
        val tags = task.buildTagString(result)
        if(tags != null) {
            isSuccessful = true
            task.getDataCenter().set("AITemplateTags", tags)
        }
        continuation.resume(isSuccessful)
    }
}
