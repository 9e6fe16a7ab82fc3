/*
 * Pipeline step that sends the uploaded image URLs to the image prediction API and suspends until
 * a consumer resumes it. TagResultConsumer stores the raw results and the tag string in the task
 * data center, reports them, and resumes with true only when a tag string was built.
 * TagsErrorConsumer receives the same continuation for the failure path. buildTagString and
 * reportResult are internal so that the consumer can call them on this task.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import com.taobao.tixel.pibusiness.onekeytemplate.ImageResult
import com.taobao.tixel.pibusiness.onekeytemplate.TemplateResultData
import com.taobao.tixel.pibusiness.onekeytemplate.TemplateResultResponse
import java.net.URLEncoder
import kotlin.coroutines.suspendCoroutine

class ImageTagResultTask : AbsTaskStep() {
    override suspend fun execute(): Boolean {
        return awaitImageTags()
    }

    /**
     * The coroutine stays suspended until one of the two consumers resumes it. A request that
     * never reaches either consumer leaves this step waiting.
     */
    private suspend fun awaitImageTags(): Boolean =
        suspendCoroutine {
            // Reads URLs stored under "ImageUrlList" in the shared data center; the step relies on
            // earlier steps having filled it.
            val uploadedImages = getDataCenter().getList<String>("ImageUrlList")
            val tmapRequest = JSONObject()
            tmapRequest["id"] = 1
            tmapRequest["bizId"] = 101374
            tmapRequest["source"] = "qinpai"

            val imageUrlArray = JSONArray()
            uploadedImages.forEach {
                imageUrlArray.add(it)
            }
            tmapRequest["imageUrls"] = imageUrlArray

            val request = JSONObject()
            request["tmapImageRequest"] = tmapRequest.toJSONString()

            RequestBuilder<Any, TemplateResultData>(request, TemplateResultResponse::class.java)
                .setApi("mtop.taobao.tmap.gateway.TmapService.imagePredictV2", "1.0")
                .disableEcode()
                .disableSession()
                .toSingle()
                .map(TagResultMapper)
                .subscribe(
                    TagResultConsumer(uploadedImages, it, this),
                    TagsErrorConsumer<Any>(it, this)
                )
        }
    
    /**
     * Returns null only when mImageResult is null or empty. Otherwise it keeps the part after the
     * colon of each mPropertyId with exactly one colon. Example: "a:12" and "b:34" give "[12,34]".
     * If no id matches, the result is "[]", not null, which the consumer still counts as success.
     */
    internal fun buildTagString(data: TemplateResultData?): String? {
        if(data?.mImageResult == null || data.mImageResult.isEmpty()) {
            return null
        }
        val stringBuilder = StringBuilder()
        data.mImageResult.forEach {
            val imageData = it.mMidResult?.mPropertyId?.split(":")
            if (imageData?.size == 2) {
                stringBuilder.append(imageData[1] + ",")
            }
        }
        // Removes the trailing comma left after the last appended tag.
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
        }
        stringBuilder.insert(0, "[")
        stringBuilder.append("]")
        return stringBuilder.toString()
    }

    /**
     * Sends nothing when imageResult is null. Both values are JSON-serialized and URL-encoded
     * before tracking.
     */
    internal fun reportResult(list: List<String>?, imageResult: List<ImageResult>?){
        imageResult?.run {
            TrackUtils.sendHomeCustom("onekey_template_tag_result", mapOf(
                "urls" to URLEncoder.encode(JSON.toJSONString(list)),
                "image_result" to URLEncoder.encode(JSON.toJSONString(this))
            ))
        }
    }
}
