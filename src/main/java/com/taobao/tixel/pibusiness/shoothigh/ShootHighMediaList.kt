/*
 * Keeps shot clips and images in one ordered list of LocalMediaShowBean wrappers. addVideo and
 * addImage each wrap a new inner bean and append it. The other methods read that same list to sum
 * durations, build TPVideoBean entries or unwrap the inner beans. mediaShowBeans returns the live
 * list, so callers that change it change this object. removeMedia drops an entry and posts a
 * MediaDeleteRunnable for it through ThreadManager.
 */
package com.taobao.tixel.pibusiness.shoothigh

import com.taobao.taopai.clip.TPVideoBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pibusiness.videoedit.VideoMetadata
import com.taobao.tixel.pifoundation.util.thread.ThreadManager

/**
 * 采用一个简单的 list 来管理拍摄高级
 */
class ShootHighMediaList {
    // 存储所有媒体(图片、视频)
    internal var mediaList = ArrayList<LocalMediaShowBean>()
    // 存储所有视频的滤镜
    private var mFilterList = ArrayList<MaterialDetail>()

    /**
     * 增加视频
     */
    fun addVideo(videoPath: String?, width: Int?, height: Int?) {
        val mediaShowBean = LocalMediaShowBean()
        val videoBean = LocalVideoBean()
        mediaShowBean.localMediaBean = videoBean
        mediaShowBean.localMediaBean.mediaPath = videoPath
        // A null width or height leaves the new bean's default value in place.
        if (width != null) {
            videoBean.width = width
        }
        if (height != null) {
            videoBean.height = height
        }
        // The duration in microseconds is divided by 1000 before storing, so 5000000 becomes 5000 ms.
        videoBean.duration = VideoMetadata.readDurationUs(videoPath) / 1000
        mediaList.add(mediaShowBean)
    }

    /**
     * 增加图片
     */
    fun addImage(imagePath: String, width: Int?, height: Int?) {
        val mediaShowBean = LocalMediaShowBean()
        val imageBean = LocalImageBean()
        mediaShowBean.localMediaBean = imageBean
        mediaShowBean.localMediaBean.mediaPath = imagePath
        // The image path doubles as its thumbnail path.
        imageBean.thumbnailPath = imagePath

        if (width != null) {
            // localMediaBean is the same object as imageBean here, so width and height land on one
            // bean whichever reference is used.
            mediaShowBean.localMediaBean.width = width
        }
        if (height != null) {
            imageBean.height = height
        }
        mediaList.add(mediaShowBean)
    }

    fun getTotalDuration(): Long {
        // Sums each wrapper's duration in list order; an empty list gives 0, and durations 5000
        // and 3000 give 8000.
        var totalDuration = 0L
        for (mediaBean in mediaList) {
            totalDuration += mediaBean.duration
        }
        return totalDuration
    }

    fun toTPVideoList(): List<TPVideoBean> {
        val tpVideoBeanList = ArrayList<TPVideoBean>()
        // One TPVideoBean per entry in list order, images included, taking filePath and duration
        // from the wrapper.
        for (mediaBean in mediaList) {
            val tpVideoBean = TPVideoBean()
            tpVideoBean.videoFile = mediaBean.filePath
            tpVideoBean.videoTimes = mediaBean.duration
            tpVideoBeanList.add(tpVideoBean)
        }
        return tpVideoBeanList
    }

    fun getMediaBeans(): ArrayList<BaseLocalMediaBean> {
        // A new list sized to the entry count, holding the same inner bean objects rather than
        // copies of them.
        val mediaBeanList = ArrayList<BaseLocalMediaBean>(mediaList.size)
        for (mediaBean in mediaList) {
            mediaBeanList.add(mediaBean.localMediaBean)
        }
        return mediaBeanList
    }

    val mediaShowBeans: ArrayList<LocalMediaShowBean>
        get() = mediaList

    val size: Int
        get() = mediaList.size

    fun removeMedia(mediaShowBean: LocalMediaShowBean?) {
        // remove drops the first equal entry and does nothing for null or absent input; the
        // runnable is posted in every case.
        mediaList.remove(mediaShowBean)
        ThreadManager.postOnce(1, MediaDeleteRunnable(mediaShowBean))
    }
}
