/*
 * Keeps the ordered list of recorded clips for the shoot-high flow in memory. Clips are added by
 * file path with a duration read through VideoUtils, and callers can read the count, the summed
 * duration, or a list of TPVideoBean in the same order. Removing one clip or flushing the whole
 * list changes the list at once and hands the deleted entries to a task run through
 * ThreadUtils.execute.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import com.taobao.taopai.clip.TPVideoBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils
import com.taobao.tixel.util.thread.ThreadUtils

class ShootHighMediaList {
    private val mMediaList = ArrayList<LocalMediaShowBean>()
    private val mFilterList = ArrayList<MaterialDetail>()

    fun getMediaList(): ArrayList<LocalMediaShowBean> {
        return mMediaList
    }

    fun flushMediaList() {
        if (mMediaList.isEmpty()) {
            return
        }
        // The copy is made before clear() so the task gets the old entries while this list is
        // already empty; without it the task would see the cleared list.
        val deleteList = ArrayList(mMediaList)
        mMediaList.clear()
        ThreadUtils.execute(1, MediaListDeleteTask(deleteList))
    }

    val totalDuration: Long
        get() {
            var duration = 0L
            for (bean in mMediaList) {
                // This sums whatever addMedia stored, which is the getVideoDuration result divided
                // by 1000, so clips stored as 4 and 6 give 10.
                duration += bean.duration
            }
            return duration
        }

    fun toVideoBeans(): List<TPVideoBean> {
        val videoBeans = ArrayList<TPVideoBean>()
        for (bean in mMediaList) {
            val videoBean = TPVideoBean()
            videoBean.videoFile = bean.filePath
            videoBean.videoTimes = bean.duration
            videoBeans.add(videoBean)
        }
        return videoBeans
    }

    val mediaCount: Int
        get() = mMediaList.size

    fun removeMedia(bean: LocalMediaShowBean?) {
        // remove() drops only the first equal entry and does nothing for null or an absent bean,
        // but the delete task is scheduled in every case.
        mMediaList.remove(bean)
        ThreadUtils.execute(1, MediaDeleteTask(bean))
    }

    fun addMedia(mediaPath: String?) {
        val bean = LocalMediaShowBean()
        val localBuildBean = LocalVideoBean()
        bean.localMediaBean = localBuildBean
        bean.localMediaBean.mediaPath = mediaPath
        // The stored duration is the VideoUtils value divided by 1000, so 4000 becomes 4;
        // totalDuration and toVideoBeans carry this scaled value.
        localBuildBean.duration = VideoUtils.getVideoDuration(mediaPath) / 1000
        mMediaList.add(bean)
    }
}
