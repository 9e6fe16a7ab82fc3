/*
 * Drives the one-key template flow. startOneKeyTemplate accepts one to six media files, shows a
 * loading dialog, and hands the file paths plus a per-item segment count to FrameExtractor with a
 * GenerateResultCallback. requestImageMatch sends image URLs to an image-predict gateway.
 * buildTagString turns the property ids in the result into a tag string, which requestTagTemplates
 * uses to fetch matching template materials. requestTemplateResult uses the same gateway to ask
 * for text suggestions and stamps requestId. Results travel back through Kotlin function callbacks
 * or the TemplateCallback interface.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.editor.business.FrameExtractor
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import com.taobao.tixel.magicwand.common.network.request.Response
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.VideoUtils
import java.io.Serializable
import java.net.URLEncoder
import java.util.ArrayList
import kotlin.math.ceil

class OneKeyTemplateModel {
    companion object {
        /**
         * Id of the last AI text request, handed back with the text the user picks from it.
         */
        var requestId: String = ""

        fun startOneKeyTemplate(context: Context, mediaList: ArrayList<LocalMediaShowBean>, textOfVideo: String?) {
            // An empty list returns silently, without a toast or a dialog.
            if (mediaList.isEmpty()) {
                return
            }
            if (mediaList.size > 6) {
                ToastUtils.toastShowOnceResId(context, R.string.onekey_edit_max_seg)
                return
            }

            val dialog = CommonDialogs.createLoadingDialogWithText(context, ResourceUtils.getString(R.string.video_analysis), null)
            val progress = dialog.findViewById<View>(R.id.common_dialog_progress)
            // The progress indicator is hidden, so the loading dialog shows only its text.
            progress.visibility = View.GONE
            dialog.show()
            // The dialog, context, text and media list are all given to TemplateLoadCallback,
            // which receives the flow's outcome.
            startMatchInter(mediaList, TemplateLoadCallback(dialog, context, textOfVideo, mediaList))
        }

        /** Same as startOneKeyTemplate; the album's template entry calls it under this name with its scene. */
        fun start(context: Context, mediaList: ArrayList<LocalMediaShowBean>, scene: String?) {
            startOneKeyTemplate(context, mediaList, scene)
        }

        private fun startMatchInter(list: ArrayList<LocalMediaShowBean>, callback: TemplateCallback) {
            val paths = mutableListOf<String>()
            list.forEach {
                val path = it.filePath
                paths.add(path)
            }
            // The second argument comes from countImageSegments and depends on how many inputs are
            // videos.
            FrameExtractor().startExtraction(paths , countImageSegments(list), GenerateResultCallback(list, callback))
        }

        /**
         * 请求片段分析
         */
        internal fun requestImageMatch(pathList: List<String>, uploadCallback: (TemplateResultData) -> Unit) {
            val map = JSONObject()
            map["id"] = 1
            map["bizId"] = 101374
            map["source"] = "qinpai"

            val urlList = JSONArray()
            pathList.forEach {
                urlList.add(it)
            }
            map["imageUrls"] = urlList

            val param = JSONObject()
            // The request map is serialized to a JSON string and sent as the single
            // tmapImageRequest parameter rather than as nested JSON.
            param["tmapImageRequest"] = map.toJSONString()
            MtopRequest2(param, TemplateResultResponse::class.java)
                .setApi("mtop.taobao.tmap.gateway.TmapService.imagePredictV2", "1.0")
                .prepare()
                .build()
                .toSingle()
                .map<TemplateResultData?>(TemplateResultMapper::unwrapResult)
                .subscribe(TemplateResultSuccessAction<Any>(uploadCallback, pathList),
                    TemplateResultErrorAction<Any>(uploadCallback))
        }

        fun requestTemplateResult(context: String?, attributes: String?, callback: (TemplateResultData) -> Unit) {
            // The id is the current time in milliseconds as a string. Each call overwrites it, so
            // only the latest request's id is kept.
            requestId = System.currentTimeMillis().toString()
            val map = JSONObject()
            map["id"] = 101409
            map["bizId"] = 101409

            val urlList = JSONArray()
            urlList.add("https://img.example/imgextra/i1/O1CN010DIMjc1aTdwxPe7qa_!!6000000003331-0-tps-464-300.jpg")
            map["imageUrls"] = urlList
            map["source"] = "qinpai"

            val textContext = JSONObject()
            val algoParams = JSONObject()
            algoParams["text_num"] = 5
            algoParams["length"] = 20
            algoParams["title"] = context
            algoParams["attributes"] = attributes
            // algoParams is serialized to a string inside context, and the whole map is serialized
            // again below. The algorithm parameters therefore travel as JSON text nested two
            // levels deep.
            textContext["algoParams"] = algoParams.toJSONString()
            map["context"] = textContext


            val param = JSONObject()
            param["tmapImageRequest"] = map.toJSONString()
            MtopRequest2(param, TemplateResultResponse::class.java)
                .setApi("mtop.taobao.tmap.gateway.TmapService.imagePredictV2", "1.0")
                .prepare()
                .build()
                .toSingle()
                .map<TemplateResultData?>(TemplateResultUnwrapper::unwrapResult)
                .subscribe(TemplateResultCallbackSuccess<Any>(callback),
                    TemplateResultCallbackError<Any>(callback))
        }

        /**
         * 根据标签请求模板列表
         */
        internal fun requestTagTemplates(tags: String, count: Int, callback: (List<MaterialDetail>?) -> Unit) {
            val param = JSONObject()
            param["materialGroupId"] = TemplateRatioUtil.getCutTemplateId()
            param["bizLine"] = "qinpai"
            param["bizScene"] = "qinpai"
            param["clientVersion"] = 207
            param["materialType"] = 7
            // tags is the bracketed list built by buildTagString, and count is the number of
            // templates requested.
            param["contentTagIds"] = tags
            param["collectionSize"] = count

            MtopRequest2(param, TemplateListResponse::class.java)
                .setApi("mtop.alibaba.tspeditor.material.extend.material.getByContentTag", "1.0")
                .prepare()
                .build()
                .toSingle()
                .map(TemplateListMapper::unwrapTemplateList)
                .subscribe(TemplateListSuccessAction<Any>(callback),
                    TemplateListErrorAction<Any>(callback))

        }

        /**
         * 标签转化为算法字段
         */
        @Suppress("SENSELESS_COMPARISON")
        internal fun buildTagString(result: TemplateResultData?): String? {
            // For each image result, the code takes the property id of its mid result and keeps
            // the part after the single colon. Entries with no mid result, a null id, or a split
            // that does not give exactly two parts are skipped. For example, ids "a:12", "b:7" and
            // "c" give "[12,7]". If every entry is skipped, the result is "[]" rather than null.
            if (result == null) {
                return null
            }

            val imageResult = result.mImageResult
            if (imageResult == null || imageResult.isEmpty()) {
                return null
            }

            val sb = StringBuilder()
            imageResult.forEach {
                val midResult = it.mMidResult
                val propertyId = if(midResult == null) null else midResult.mPropertyId
                if(propertyId == null) return@forEach

                val split = propertyId.split(":")
                if(split.size != 2) return@forEach

                sb.append(split[1]+",")
            }
            if(sb.isNotEmpty()) {
                // Drops the trailing comma left by the last appended tag.
                sb.deleteCharAt(sb.length - 1)
            }
            return "[$sb]"
        }

        /**
         * 如果只能分配到一段，则默认一段
         */
        private fun countImageSegments(mutableList: MutableList<LocalMediaShowBean>): Int {

            var gifts: Int
            var videos = 0

            // As written, videos counts the files VideoUtils does not treat as video, and gifts
            // holds the rest, which are the video files.
            for (mediaBean in mutableList) {
                if (!VideoUtils.isVideo(mediaBean.filePath)) {
                    videos++
                    if (videos < 0) {
                        throw ArithmeticException()
                    }
                }
            }
            gifts = mutableList.size - videos

            // The count is ceil((3 - videos) / gifts) when videos is 0 or 1 and gifts is positive,
            // and 1 otherwise. For example, two video files with no others give ceil(3/2) = 2. One
            // of each gives ceil(2/1) = 2.
            return if (videos < 2 && gifts > 0) {
                ceil(
                    1.0 * (3 - videos) / gifts
                ).toInt().coerceAtLeast(1)
            } else 1
        }

        fun reportTagResultLog(pathList: List<String>, result: List<ImageResult>?) {
            // Nothing is sent for a null result. Both the path list and the result are
            // JSON-serialized and then URL-encoded.
            if(result == null) return
            TrackUtils.sendHomeExposure(
                "onekey_template_tag_result", mapOf(
                    "urls" to URLEncoder.encode(JSON.toJSONString(pathList)),
                    "image_result" to URLEncoder.encode(JSON.toJSONString(result))
                )
            )
        }
    }

    /**
     * onSuccess receives the matched templates plus a JSON string. TagMatchCallback fills that
     * string with the serialized analysis result.
     */
    interface TemplateCallback {
        fun onFailure()
        fun onSuccess(templateResult: List<MaterialDetail>, resultJson: String)
    }


    @Keep
    private class TemplateListResponse : Response<TemplateList>()

    @Keep
    class TemplateList @JSONCreator constructor() : Serializable {
        @JSONField(name = "materialList")
        var mList: List<MaterialDetail>? = null

    }


}
