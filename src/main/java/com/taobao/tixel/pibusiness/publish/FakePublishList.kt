/*
 * Turns the publish form of a PublishResultBean into a placeholder list entry and stores it
 * locally. saveFakePublish parses the form JSON and builds an entry with zeroed audit statuses and
 * a baseInfo block. That block holds the time, type, id, cover and title, plus video details read
 * from QPSession. The entry is then appended to a JSON array kept in PublishStorage, so two calls
 * for one result store two entries.
 */
package com.taobao.tixel.pibusiness.publish

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.storage.PublishStorage
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.PiLog

object FakePublishList {
    fun saveFakePublish(resultBean: PublishResultBean) {
        val publishForm = resultBean.result?.publishForm
        // With no publish form, nothing is stored.
        if (publishForm != null) {
            try {
                val param = JSON.parseObject(publishForm)
                val fakeList = JSONObject()
                fakeList["auditInfo"] = JSONObject().apply {
                    this["status"] = 0
                }
                fakeList["tbexAuditInfo"] = JSONObject().apply {
                    this["status"] = 0
                }
                fakeList["subscribeAuditInfo"] = JSONObject().apply {
                    this["status"] = 0
                }
                fakeList["baseInfo"] = JSONObject().apply {
                    this["releaseTime"] = param.getString("onlineTime")
                        ?: System.currentTimeMillis().toString()
                    this["type"] = param.getString("publishType") ?: "video"
                    // The chosen type is also written back onto the result bean, so it carries the
                    // same video default.
                    resultBean.result.contentType = param.getString("publishType") ?: "video"
                    this["id"] = resultBean.contentId

                    var cover = ""
                    val mediaArray = param.getJSONArray("media")
                    mediaArray?.let { array ->
                        val coverObj: JSONObject? = array.firstOrNull {
                            with(it as JSONObject) {
                                return@firstOrNull getString("source") == "album" || getString("mediaType") == "cover"
                            }
                        } as? JSONObject

                        coverObj?.let {
                            cover = it.getString("url")
                        }
                    }
                    this["cover"] = JSONObject().apply {
                        this["url"] = cover
                    }
                    val shortTitle = param.getString("shortTitle")
                    this["title"] = if(TextUtils.isEmpty(shortTitle)) param.getString("title") else shortTitle
                    if ("video" == this["type"]) {
                        val duration =
                            QPSession.getLong("video_duration", 0) / 1000000
                        this["video"] = JSONObject().apply {
                            this["duration"] = duration.toString()
                            this["videoPath"] = QPSession.getString("video_path")
                        }
                    }
                }
                val storage = PublishStorage.getPreferences("published_fake_list")
                val jsonArray = JSON.parseArray(
                    storage.getString("published_fake_list", "[]")
                )
                // The new entry goes to the end of the stored array; an absent key starts from an
                // empty array.
                jsonArray.add(fakeList)
                storage.putString("published_fake_list", jsonArray.toJSONString())
            } catch (t: Throwable) {
                // Any failure, including a media item that isn't a JSON object, is only logged;
                // since the write is the last step, nothing is saved.
                PiLog.logger.logd("FakeList", t.message.toString())
            }
        }
    }
}
