/*
 * Keeps the in-memory list of recorded clips and a filter list, and turns the clips into
 * TPVideoBean entries for taopai. Clips enter through addVideo, which reads each clip's duration
 * from its file. Removal updates the list at once, while the file deletion is posted to
 * ThreadManager to run later. Counts and totals are recomputed from the current list on every
 * call.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import com.taobao.taopai.clip.TPVideoBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.magicwand.business.videoedit.VideoRetrieveUtil
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.thread.ThreadManager

class ShootHighRecordModel {

    //拍摄视频列表
    var mVideoList = ArrayList<LocalMediaShowBean>()

    //滤镜列表
    var mFilterList = ArrayList<MaterialDetail>()

    /**
     * 添加视频到视频列表中
     */
    fun addVideo(path: String?) {
        val videoBean = LocalMediaShowBean()
        val mediaBean = LocalVideoBean()
        videoBean.localMediaBean = mediaBean
        videoBean.localMediaBean.mediaPath = path
        // The retrieved duration is integer-divided by 1000 before it is stored, so 2500 becomes
        // 2.
        mediaBean.duration = VideoRetrieveUtil.getVideoDuration(path) / 1000
        mVideoList.add(videoBean)
    }

    /**
     * 从视频列表中删除视频，并在后台删除视频文件
     */
    fun removeVideo(bean: LocalMediaShowBean?) {
        // The list is updated synchronously and the file is deleted later, so a null bean removes
        // nothing and passes a null path to FileUtil.delete.
        mVideoList.remove(bean)
        ThreadManager.post(
            1,
            Runnable {
                val localMediaBean = bean?.localMediaBean
                val mediaPath = localMediaBean?.mediaPath
                FileUtil.delete(mediaPath)
            }
        )
    }

    fun removeAllVideo() {
        if (mVideoList.isEmpty()) {
            return
        }
        // The snapshot is needed because the list is cleared before the posted task runs;
        // iterating mVideoList inside the task would find nothing to delete.
        val removeMediaShowBeans = ArrayList<LocalMediaShowBean>()
        removeMediaShowBeans.addAll(mVideoList)

        mVideoList.clear()

        ThreadManager.post(
            1,
            Runnable {
                removeMediaShowBeans.forEach {
                    val localMediaBean = it?.localMediaBean
                    val mediaPath = localMediaBean?.mediaPath
                    FileUtil.delete(mediaPath)
                }
            }
        )
    }

    /**
     * 得到视频列表的总时长
     */
    fun getTotalDurationMs(): Long {
        var total: Long = 0
        for (item in mVideoList) {
            total += item.duration
        }
        return total
    }

    /**
     * 得到TPVideoList 给tp使用
     */
    fun getTpVideoList(): List<TPVideoBean> {
        val list = mutableListOf<TPVideoBean>()
        for (bean in mVideoList) {
            val videoBean = TPVideoBean()
            // Each clip maps to exactly one TPVideoBean, and list order is kept.
            videoBean.videoFile = bean.filePath
            videoBean.videoTimes = bean.duration
            list.add(videoBean)
        }
        return list
    }

    /**
     * 得到视频列表的总数量
     */
    fun videoCount(): Int {
        return mVideoList.size
    }

    /**
     * 得到视频列表的总时长
     */
    fun videoTotalDuration(): Long {
        var total: Long = 0
        for (item in mVideoList) {
            total += item.duration
        }
        return total
    }
}
