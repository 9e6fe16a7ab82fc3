/*
 * Requests intelligent cover frames for a video by handing the work to an asynchronous algorithm
 * task and suspending until it finishes. validateParams must run first, because it fills the
 * lateinit fileId and bizLine and the frame count that requestCover sends. run suspends in
 * requestCover, which schedules the algorithm task with an IntelligentCoverCallback. The callback
 * stores the result or error through completeWithResult or failWith, then resumes. The scheduled
 * id is kept so that cancel can stop that algorithm task.
 */
package com.taobao.tixel.gear.extern.smartcover

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskBuilder
import com.taobao.tixel.gear.digest.Md5Util
import com.taobao.tixel.gear.extern.algorithm.AsyncAlgoTask
import kotlin.coroutines.suspendCoroutine

class IntelligentCoverTask : Task2<Any>() {

  private var taskId = 0

  /**
   * Frame count sent as extraInput num; it stays 4 unless params give a positive value.
   */
  private var num = 4

  private lateinit var fileId: String
  private lateinit var bizLine: String

  override suspend fun run() {
    requestCover()
  }

  override fun validateParams(params: JSONObject): Boolean {
    val fileId = params.getString("fileId")
    val bizLine = params.getString("bizLine")
    if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(bizLine)) {
      return false
    }

    val num = params.getIntValue("num")
    if (num > 0) {
      this.num = num
    }

    this.fileId = fileId
    this.bizLine = bizLine
    return true
  }

  fun transform(json: JSONObject?): JSONObject? {
    return json
  }

  override fun buildResultJson(`object`: Any?): JSONObject? {
    return transform(`object` as JSONObject?)
  }

  override fun cancel() {
    // 0 is the initial value, so GearManager.cancel runs only after requestCover has stored a
    // scheduled id.
    if (taskId != 0) {
      GearManager.cancel(taskId)
    }
    super.cancel()
  }

  private suspend fun requestCover(): Boolean = suspendCoroutine { continuation ->
    val functions = JSONArray()
    val smartCoverFun = JSONObject()
    smartCoverFun.put("code", "intelligent_cover")
    val extraInput = JSONObject()
    extraInput["algoMode"] = "light"
    extraInput["num"] = num
    extraInput["aiCode"] = "qianniu"
    smartCoverFun.put("extraInput", extraInput)
    functions.add(smartCoverFun)

    val task = AsyncAlgoTask.create(false)
      .putParam("bizLine", bizLine)
      .putParam("from", bizLine)
      .putParam("fileId", fileId)
      .putParam("outerId", fileId)
      .putParam("mediaType", "video")
      .putParam("functions", functions.toJSONString())
      .build()
    taskId = GearManager.schedule(task, IntelligentCoverCallback(continuation, this))
  }

  /**
   * The key is the MD5 of bizLine_fileId_num taken from the params, e.g. "b_f1_4" for bizLine b,
   * fileId f1 and num 4.
   */
  override fun serialize(json: JSONObject?): String {
    return if (json != null) {
      Md5Util.getTextMd5(
        json.getString("bizLine").toString() + "_" + json.getString("fileId") + "_" + json.getString(
          "num"
        )
      )
    } else super.serialize(json)
  }

  internal fun completeWithResult(json: JSONObject?) {
    setResult(json)
  }

  internal fun failWith(throwable: Throwable?) {
    setThrowable(throwable)
  }

  companion object {
    fun buildCoverFunction(mainThread: Boolean = false): TaskBuilder =
      TaskBuilder().setName("intelligentCover").setRunInMainThread(mainThread)
  }
}
