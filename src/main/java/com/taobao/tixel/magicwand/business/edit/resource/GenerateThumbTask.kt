/*
 * Asks the engine for one video frame per second of mResourceBean's file between the start and
 * stop indices, copies each raw buffer into an ARGB bitmap and posts it, with its absolute second
 * index, to the registered callback. The end of generation is posted the same way. Callers set
 * mResourceBean, the indices and the callback before start(), and cancel() only raises a flag that
 * the engine reads through onFrame's return value.
 */
package com.taobao.tixel.magicwand.business.edit.resource

import android.graphics.Bitmap
import com.alibaba.marvel.java.OnFrameCallback
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbContainer
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView
import com.taobao.tixel.util.thread.ThreadManager
import java.nio.ByteBuffer
import java.util.ArrayList

//  @Description : 向引擎提交生成缩略图的任务
class GenerateThumbTask {

    private var mTaskId: String? = null
    private var isCancel = false

    lateinit var mResourceBean: ResourceBean
    var mStartIndex: Int = -1
    var mStopIndex: Int = -1

    private var mCallback: OnThumbTaskCallback? = null

    /**
     * 开启缩略图
     */
    fun start(): String? {
        val param = FrameParam(mResourceBean.mFilePath)
        param.fps = 1f
        param.imgWidth = ThumbView.thumbSize
        param.imgHeight = ThumbContainer.thumbHeight

        // With fps at 1, an index is a second offset: index 3 becomes 3,000,000 µs.
        param.startTimeUs = mStartIndex * 1000000L
        // A negative stop index leaves stopTimeUs unset.
        if (mStopIndex >= 0)
            param.stopTimeUs = mStopIndex * 1000000L
        ToolBox.generateVideoFrame(param, object : OnFrameCallback {
            override fun onEnd() {
                ThreadManager.post(2, Runnable {
                    mCallback?.onFrameTaskStop(mTaskId, mResourceBean)
                })
            }

            override fun onFrame(buffer: ByteBuffer?, ts: Long, index: Int): Boolean {
                // The bitmap uses the requested size, so the buffer must hold width × height × 4
                // bytes.
                val bitmap = Bitmap.createBitmap(param.imgWidth, param.imgHeight, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(buffer)
                ThreadManager.post(2, Runnable {
                    // The engine's index counts from the start, so start 3 and frame index 2 give
                    // second 5.
                    mCallback?.onFrameTaskChange(mResourceBean, mStartIndex + index, bitmap)
                })
                // 返回 true 时引擎停止生成
                return isCancel
            }
        })
        mTaskId = System.currentTimeMillis().toString()
        return mTaskId
    }
    /**
     * 取消
     */
    fun cancel() {
        // Takes effect at the next onFrame; frames already posted are still delivered.
        isCancel = true
    }

    fun getTaskId(): String? {
        return mTaskId
    }

    fun setThumbTaskCallback(callback: OnThumbTaskCallback) {
        mCallback = callback
    }

    class ResourceBean {
        var mDurationUs: Long = 0
        lateinit var mList: ArrayList<SubTaskInfo>
        var mState = GenerateTaskConst.STATE_WAIT
        var mFilePath = ""
    }

    data class SubTaskInfo(var index: Int, var bitmap: Bitmap?)

    interface OnThumbTaskCallback {
        fun onFrameTaskChange(res: ResourceBean, index: Int, bitmap: Bitmap)
        fun onFrameTaskStop(taskId: String?, res: ResourceBean)
    }
}
