/*
 * Opens topic video playback from an extern JSON parameter that holds a video list, the current
 * video id and a topic id; the topic id is stored in QPSession before navigating.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context

import com.alibaba.fastjson.JSON
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.business.topdetail.GoodTopVideosInfo
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pifoundation.arch.QPSession

class TopicVideoListEntrance : EntranceRoute() {

    override fun checkParams(params: Map<String, String>?): Boolean {
        return super.checkParams(params)
    }

    override fun route(context: Context?, params: Map<String, String>): Boolean {
        try {
            val obj = JSON.parseObject(params["extern"])
            val str = obj.getString("list")
            val vid = obj.getString("curVid")
            val topicId = obj.getString("topicId")
            val videoList: MutableList<VideoInfo> = JSON.parseArray(str, VideoInfo::class.java)
            // The start index is the first video whose id equals curVid: ids a, b, c with curVid b
            // give 1, and a missing curVid starts at 0.
            val index = if (vid != null) videoList.indexOfFirst { it.videoId == vid } else 0

            QPSession.putParam("topicId", topicId)
            val goodTopVideosInfo = GoodTopVideosInfo()
            goodTopVideosInfo.videoInfoList = videoList
            Navigator.openTopicVideoPlay(context, goodTopVideosInfo, index)
            return true
        } catch (e: Exception) {
            TLog.loge("EntranceTopicVideoList", "onEntry Exception message = " + e.message)
        }
        return false
    }

    companion object {
    }
}
