/*
 * Requests thumbnail frames for one video range. start builds a FrameParam for mResourceBean's
 * file at one frame per second and thumbnail size. It hands that FrameParam and a
 * ThumbFrameCallback bound to this task to ToolBox.generateVideoFrame, then returns a time-based
 * id. mResourceBean must be assigned before start.
 */
package com.taobao.tixel.magicwand.business.edit.thumb

import android.graphics.Bitmap
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbContainer
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView

class ThumbnailTask() {

    var taskId: String? = null
        private set

    var callback: ThumbnailCallback? = null
        private set

    var isCancel: Boolean = false
        private set

    lateinit var mResourceBean: ResourceBean

    var mStartIndex = -1

    var endIndex = -1

    fun setCallback(callback: ThumbnailCallback) {
        this.callback = callback
    }

    fun start(): String? {
        val fileInfo = mResourceBean!!.mFilePath

        val frameParam = FrameParam(fileInfo)
        frameParam.fps = 1f
        frameParam.imgWidth = ThumbView.thumbSize
        frameParam.imgHeight = ThumbContainer.thumbHeight
        // Indices count seconds, so mStartIndex 3 and endIndex 6 give 3,000,000 to 6,000,000 µs;
        // an endIndex below zero leaves the stop time unset.
        frameParam.startTimeUs = 1_000_000L * mStartIndex
        if (endIndex >= 0) {
            frameParam.stopTimeUs = 1_000_000L * endIndex
        }

        val callback = ThumbFrameCallback(this, frameParam)
        ToolBox.generateVideoFrame(frameParam, callback)

        // The id is created only after the request is issued, and it comes from the current time
        // in milliseconds.
        taskId = System.currentTimeMillis().toString()
        return taskId
    }

    /**
     * Only sets isCancel; no request is withdrawn here.
     */
    fun cancel() {
        isCancel = true
    }

    class ResourceBean {
        var mState = TempFileConfig.firstType

        var mDurationUs = 0L
        var mFilePath = ""
        lateinit var mList : ArrayList<SubTaskInfo>
    }

    data class SubTaskInfo(val index: Int, var bitmap: Bitmap?)

    interface ThumbnailCallback {
        fun onThumbnail(bean: ResourceBean, index: Int, bitmap: Bitmap)

        fun onTaskDone(taskId: String, bean: ResourceBean)
    }
}
