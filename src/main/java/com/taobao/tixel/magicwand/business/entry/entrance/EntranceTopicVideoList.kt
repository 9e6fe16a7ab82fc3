/*
 * Opens the topic video player from an entry whose "extern" parameter holds a JSON object. The
 * "list" string is parsed into VideoInfo items, "curVid" picks the start index, and "topicId" is
 * stored as a Session stat extra before navigating. Any exception during parsing or navigation is
 * logged, and the entry then reports false.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context

import com.alibaba.fastjson.JSON
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.business.topdetail.GoodTopVideosInfo
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pifoundation.arch.Session

class EntranceTopicVideoList : BaseEntrance() {

    companion object {
        private const val TAG = "EntranceTopicVideoList"
    }

    override fun checkParams(params: Map<String, String>?): Boolean {
        return super.checkParams(params)
    }

    override fun onEntry(context: Context?, params: Map<String, String>): Boolean {
        try {
            val json = JSON.parseObject(params["extern"])

            var list: String? = json.getString("list")
            var curVid: String? = json.getString("curVid")
            var topicId = json.getString("topicId")
            // The start index is the first video whose videoId equals curVid: list ids [a, b, c]
            // with curVid b gives 1, an id not in the list gives -1, and no curVid gives 0.
            var cur = curVid?.let {
                JSON.parseArray(list, VideoInfo::class.java).indexOfFirst { it.videoId.equals(curVid) }
            } ?: 0

            Session.putStatExtra("topicId", topicId);

            var data = GoodTopVideosInfo().apply {
                videoInfoList = JSON.parseArray(list, VideoInfo::class.java)
            };


            Navigator.openTopicVideoPlay(context, data, cur)
        } catch (e: Exception) {
            TLog.loge(TAG, "onEntry Exception message = " + e.message)
            return false
        }

        return true
    }
}
