/*
 * Requests thumbnail frames of one video, one frame per second from startIndex up to endIndex
 * seconds, sized by ThumbnailConfig. start builds a FrameParam from resourceBean and hands it to
 * ToolBox with a FrameSequenceCallback. That callback reports each frame to the FrameCallback with
 * its absolute second. resourceBean is lateinit and must be set before start.
 */
package com.taobao.tixel.pimarvel.thumbnail

import android.graphics.Bitmap
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox

class VideoFrameTask {
    lateinit var resourceBean: ResourceBean
    internal var callback: FrameCallback? = null
    internal var isCancel = false
    var startIndex = -1
    var endIndex = -1
    var taskId : String? = null
        private set

    fun setFrameCallback(callback: FrameCallback) {
        this.callback = callback
    }

    fun cancel() {
        isCancel = true
    }

    fun start(): String? {
        val frameParam = FrameParam(resourceBean.mFilePath)
        frameParam.fps = 1f
        frameParam.imgWidth = ThumbnailConfig.width
        frameParam.imgHeight = ThumbnailConfig.height
        // Indexes are seconds and fps is 1, so there is one frame per second. For example,
        // startIndex 3 gives 3,000,000 us.
        frameParam.startTimeUs = startIndex * 1000000L
        // A negative endIndex leaves stopTimeUs at its FrameParam default.
        if (endIndex >= 0) frameParam.stopTimeUs = endIndex * 1000000L
        ToolBox.generateVideoFrame(frameParam, FrameSequenceCallback(this, frameParam))
        // taskId is assigned only after generateVideoFrame returns. Any callback that reads it
        // during that call therefore sees the previous value.
        taskId = System.currentTimeMillis().toString()
        return taskId
    }

    class ResourceBean {
        lateinit var frames: ArrayList<FrameInfo>
        var durationUs: Long = 0
        var state = 1
        var mFilePath = ""
    }

    interface FrameCallback {
        fun onFrame(bean: ResourceBean, index: Int, bitmap: Bitmap)
        fun onFinished(taskId: String?, bean: ResourceBean)
    }

    data class FrameInfo(val index: Int, var bitmap: Bitmap?)

    companion object {
        @JvmStatic
        fun readCallback(task: VideoFrameTask): FrameCallback? = task.callback

        @JvmStatic
        fun readTaskId(task: VideoFrameTask): String? = task.taskId

        @JvmStatic
        fun readCancelled(task: VideoFrameTask): Boolean = task.isCancel
    }
}
