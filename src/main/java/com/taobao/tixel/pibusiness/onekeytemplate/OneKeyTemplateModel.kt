/*
 * Runs the one-key template pipeline and fetches generated copy text. startMatch accepts 1 to 6
 * paths and shows a loading dialog. It then builds a task chain: one VideoFrameTagTask per path,
 * an ImageTagResultTask that has those tasks as child steps, and a MaterialListTask that reads the
 * tags the previous step stored. On success, StartMatchSuccess takes over, and the dialog is
 * dismissed when the chain finishes. fetchTemplate is separate from the chain; it sends title and
 * attributes in a request and gives the mapped result or error to the caller's callback.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.task.TaskChain
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import com.taobao.tixel.pibusiness.onekeytemplate.task.ImageTagResultTask
import com.taobao.tixel.pibusiness.onekeytemplate.task.MaterialListTask
import com.taobao.tixel.pibusiness.onekeytemplate.task.VideoFrameTagTask
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.VideoUtils
import kotlin.math.ceil

class OneKeyTemplateModel {
    companion object{
        /**
         * An empty list returns silently, with no toast and no dialog.
         */
        fun startMatch(context: Context, mediaList: ArrayList<String>) {
            if (mediaList.isEmpty()) {
                return
            }
            if (mediaList.size > 6) {
                //一件成片最多只能选择6个
                ToastUtils.toastShowOnceById(context, R.string.onekey_edit_max_seg)
                return
            }
            // The dialog is shown before any task starts and is closed only in setOnFinish below,
            // so every outcome of the chain must reach finish.
            val loadingController = LoadingDialogController(context, R.string.video_analysis, null)
            loadingController.show()

            // The same frame count is given to every VideoFrameTagTask, including those created
            // for image paths.
            val segmentCount = calcSegmentCount(mediaList)
            val taskChain = TaskChain.factory.create()
            val tagTasks: MutableList<VideoFrameTagTask> = mutableListOf<VideoFrameTagTask>()
            mediaList.forEach {
                tagTasks.add(VideoFrameTagTask(it, segmentCount))
            }
            // The tag tasks are added to the chain and also registered as child steps of the
            // result task below.
            taskChain.addCallbacks(tagTasks)
            val imageTagResultTask = ImageTagResultTask()
            imageTagResultTask.addChildSteps(tagTasks)
            taskChain.addCallback(imageTagResultTask)
            val mediaCount = mediaList.size
            // The material request sends mediaCount as collectionSize.
            taskChain.addCallbackOnce(MaterialListTask(mediaCount), true)

            // The success handler gets a copy of mediaList, so later changes to the caller's list
            // do not reach it.
            taskChain.setOnSuccess(StartMatchSuccess(loadingController, taskChain, context, ArrayList(mediaList)))
                    .setOnFinish {
                        // Dismissing is skipped only when the context is an Activity that is
                        // already finishing.
                        if (context !is Activity || !context.isFinishing) {
                            loadingController.dismiss()
                        }
                    }
                    .start()

        }

        /**
         * Counts images with VideoUtils.isVideo and gives every other entry to the video count.
         */
        private fun calcSegmentCount(list: List<String>): Int {
            var imageCount = 0
            var index = 0
            while (index < list.size) {
                val resource: String = list.get(index)
                if (!VideoUtils.isVideo(resource)) {
                    imageCount += 1
                }
                index += 1
            }
            val videoCount = list.size - imageCount

            //图片少于2张且有视频时，把凑满3帧所需的帧数均分给每个视频，至少1帧
            var segmentCount = 1
            // Example: 0 images and 2 videos give ceil(3/2) = 2 frames each. 1 image and 2 videos
            // give ceil(2/2) = 1. 1 image and 1 video give 2. With 2 or more images, or no video,
            // the count stays 1.
            if (imageCount < 2 && videoCount > 0) {
                segmentCount = ceil((3 - imageCount) * 1.0 / videoCount).toInt().coerceAtLeast(1)
            }
            return segmentCount
        }



        /**
         * Sends a request for 5 texts of length 20 built from title and attributes, with a fixed
         * sample image URL. The callback receives the data from TemplateResultConsumer, or
         * whatever TemplateErrorConsumer passes on failure.
         */
        fun fetchTemplate(title: String?, attributes: String?, callback: (TemplateResultData?) -> Unit){
            val tmapRequest = JSONObject()
            tmapRequest["id"] = 101409
            tmapRequest["bizId"] = 101409

            val imageUrlArray = JSONArray()
            imageUrlArray.add("https://img.cdn.example/imgextra/sample-464-300.jpg")

            tmapRequest["imageUrls"] = imageUrlArray
            tmapRequest["source"] = "qinpai"

            val context = JSONObject()

            val algoParams = JSONObject()
            //文案条数
            algoParams["text_num"] = 5
            //每条长度
            algoParams["length"] = 20
            algoParams["title"] = title
            algoParams["attributes"] = attributes

            // algoParams is nested as a JSON string, and tmapRequest below is also serialized to a
            // string, so the payload is double-encoded JSON.
            context["algoParams"] = algoParams.toJSONString()

            tmapRequest["context"] = context

            val request = JSONObject()
            request["tmapImageRequest"] = tmapRequest.toJSONString()
            RequestBuilder<Any, TemplateResultData>(request, TemplateResultResponse::class.java)
                .setApi("mtop.taobao.tmap.gateway.TmapService.imagePredictV2", "1.0")
                .disableEcode()
                .disableSession()
                .toSingle().map(TemplateResultMapper)
                .subscribe(TemplateResultConsumer<Any>(callback), TemplateErrorConsumer<Any>(callback))
        }

    }
}
