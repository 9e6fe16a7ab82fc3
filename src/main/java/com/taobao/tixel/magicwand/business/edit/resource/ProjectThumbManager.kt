/*
 * Produces one thumbnail per started second of each added video, plus a fixed set for pictures,
 * and hands each to an OnProjectThumbCallback by file path and index. addTask keeps a ResourceBean
 * per video in order, so the resources form one timeline whose offsets are the sums of earlier
 * durations. GenerateThumbTask instances do the decoding and report back through onFrameTaskChange
 * and onFrameTaskStop. Each stop updates the resource state, writes a finished resource to a disk
 * cache, and chains the next gap. setHighPriority can replace running work with a window around a
 * play time, and after cancelTask nothing further is chained.
 */
package com.taobao.tixel.magicwand.business.edit.resource

import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.util.VideoUtils
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.thread.ThreadManager
import java.io.File
import java.util.ArrayList

/**
 * @description: 项目缩略图管理
 */
class ProjectThumbManager : GenerateThumbTask.OnThumbTaskCallback {
    /**
     * Holds only tasks whose start succeeded; tryExecuteNextTask starts nothing while any remain,
     * and setHighPriority and cancelTask cancel and drop them.
     */
    private val mTaskList = mutableListOf<GenerateThumbTask>()
    /**
     * Video resources in insertion order; this order defines both the timeline offsets in
     * getHighPriorityTask and the scan order in tryExecuteNextTask.
     */
    private val mResourceList = mutableListOf<GenerateThumbTask.ResourceBean>()
    private var mCallback: OnProjectThumbCallback? = null
    /**
     * Set by cancelTask and never reset here, so chaining stays off for the rest of this manager's
     * life.
     */
    private var isCanceled = false

    /**
     * 添加源文件， 当源文件加入完成后，可以从回调接口 OnProjectThumbCallback.onSingleFrameComplete() 中获取到指定时间的bitmap
     *
     * @param filePath 文件路径
     * @param durationUs 文件的duration
     */
    fun addTask(filePath: String, durationUs: Long) {
        if (!FileUtil.isFileExist(filePath)) return
        // Non-video files bypass slot tracking and caching entirely.
        if (!VideoUtils.isVideo(filePath)) {
            startPictureTask(filePath)
            return
        }

        // A cache directory appears only when saveBitmapCache renames its finished temp directory,
        // so its presence means a full set was written.
        if (FileUtil.isFileExist(getCachePath(filePath))) {
            useCacheThumb(filePath)
            return
        }

        val bean = GenerateThumbTask.ResourceBean()
        bean.mFilePath = filePath
        bean.mDurationUs = durationUs
        // One slot per started second, e.g. 2,500,000 us gives 3 slots indexed 0..2.
        val indexCount = getIndexCount(durationUs)
        bean.mList = ArrayList(indexCount)
        for (i in 0 until indexCount) {
            bean.mList.add(GenerateThumbTask.SubTaskInfo(i, null))
        }
        mResourceList.add(bean)
        // If another resource is already generating, this one waits until a task stops and
        // tryExecuteNextTask picks it up.
        val firstOrNull = mResourceList.firstOrNull { it.mState == GenerateTaskConst.STATE_GENERATEING }
        if (firstOrNull == null) {
            startTask(bean, 0, -1)
        }
    }

    /**
     * 设置当前高优播放时间（用于优先生成附近的帧）
     */
    fun setHighPriority(curTimeUs: Long) {
        // The result is null when the time lies past every resource, the resource is complete, or
        // its window is already filled; running tasks are then left alone.
        getHighPriorityTask(curTimeUs)?.apply {
            if (mTaskList.isNotEmpty()) {
                // Chained work is cancelled so the window task takes over; this path does not mark
                // the resource as generating.
                clearAllTask()
            }
            setThumbTaskCallback(this@ProjectThumbManager)
            val start = start()
            if (!TextUtils.isEmpty(start)) {
                mTaskList.add(this)
            }
        }
    }

    /**
     * 停止生成
     */
    fun cancelTask() {
        isCanceled = true
        clearAllTask()
    }

    /**
     * 设置缩略图回调
     */
    fun setProjectThumbCallback(callback: OnProjectThumbCallback?) {
        mCallback = callback
    }

    /**
     * 当某一帧生成成功时的回调接口
     * @param res 生成缩略图的资源
     * @param index 时间点所对应的角标
     * @param bitmap 生成的缩略图
     */
    override fun onFrameTaskChange(res: GenerateThumbTask.ResourceBean, index: Int, bitmap: Bitmap) {
        // The frame is stored before notifying, so a later checkResourceState counts it as done.
        updateResComplete(res, index, bitmap)
        callSingleFrameComplete(res.mFilePath, index, bitmap)
    }

    override fun onFrameTaskStop(taskId: String?, res: GenerateThumbTask.ResourceBean) {
        // Order matters: tryExecuteNextTask returns early while mTaskList is non-empty, and
        // checkResourceState must run first so a finished resource is skipped.
        removeTask(taskId)
        checkResourceState(res)
        tryExecuteNextTask()
    }

    private fun clearAllTask() {
        // Removing through the iterator avoids a ConcurrentModificationException while cancelling.
        val it = mTaskList.iterator()
        while (it.hasNext()) {
            it.next().cancel()
            it.remove()
        }
    }

    private fun tryExecuteNextTask() {
        if (isCanceled || mTaskList.isNotEmpty()) return

        var resourceBean: GenerateThumbTask.ResourceBean? = null
        var startIndex = -1
        var stopIndex = -1

        // 从资源列表中，获取需要继续生成任务的资源
        for (bean in mResourceList) {
            if (bean.mState == GenerateTaskConst.STATE_COMPLETE) continue

            // Once a range was found in an earlier resource, later resources are not scanned.
            if (startIndex != -1 && stopIndex != -1) break

            // 根据当前的bitmap完成情况生成startIndex和stopIndex，
            for (info in bean.mList) {
                if (info.bitmap != null) {
                    // A filled slot after the first gap ends the range, so only one contiguous gap
                    // is taken; e.g. slots [A, -, -, B, -] give start 1, stop 2.
                    if (startIndex != -1 && stopIndex != -1) break
                    continue
                }
                if (resourceBean == null) {
                    resourceBean = bean
                    startIndex = info.index
                    stopIndex = info.index
                    continue
                }
                stopIndex = info.index
            }
        }

        if (resourceBean != null) {
            startTask(resourceBean, startIndex, stopIndex)
        }
    }

    private fun startTask(res: GenerateThumbTask.ResourceBean, startIndex: Int, endIndex: Int) {
        val thumbTask = GenerateThumbTask().apply {
            mStartIndex = startIndex
            mStopIndex = endIndex
            mResourceBean = res
        }
        thumbTask.setThumbTaskCallback(this)
        // A non-empty returned string counts as a started task; otherwise the resource keeps its
        // state and nothing is tracked.
        val start = thumbTask.start()
        if (!TextUtils.isEmpty(start)) {
            res.mState = GenerateTaskConst.STATE_GENERATEING
            mTaskList.add(thumbTask)
        }
    }

    private fun useCacheThumb(filePath: String) {
        ThreadManager.post(1, Runnable {
            val bitmapList = readBitmapCache(getCachePath(filePath))
            for (i in bitmapList.indices) {
                callSingleFrameComplete(filePath, i, bitmapList[i])
            }
        })
    }

    private fun startPictureTask(path: String) {
        ThreadManager.post(1, Runnable {
            val options = RequestOptions
                .overrideOf(ThumbView.thumbSize, ThumbView.thumbSize)
                .centerCrop()
            // submit().get() blocks until the image loads, which is why this runs inside a posted
            // Runnable.
            val bitmap = Glide.with(MagicWandApplication.getContext())
                .asBitmap()
                .load(path)
                .apply(options).submit().get()
            bitmap?.run {
                (0 until 3).forEach {
                    callSingleFrameComplete(path, it, this)
                }
            }
        })
    }

    private fun updateResComplete(resBean: GenerateThumbTask.ResourceBean, index: Int, bitmap: Bitmap) {
        // Frames for a bean not in the list, or with an index beyond its slots, are dropped.
        val subTaskInfo = mResourceList.firstOrNull { resBean == it }?.run {
            if (index < this.mList.size) {
                this.mList[index]
            } else {
                null
            }
        }
        subTaskInfo?.apply { this.bitmap = bitmap }
    }

    private fun getHighPriorityTask(curTimeUs: Long): GenerateThumbTask? {
        var resBean: GenerateThumbTask.ResourceBean? = null
        var temp = 0L
        for (i  in mResourceList) {
            // temp is the start offset of resource i on the combined timeline; e.g. durations 5 s
            // and 20 s place 17.3 s in the second resource at local 12.3 s.
            if (curTimeUs >= temp && curTimeUs < i.mDurationUs + temp) {
                resBean = i
                break
            }
            temp += i.mDurationUs
        }
        if (resBean != null) {
            // 当前资源生成已完成
            if (resBean.mState == GenerateTaskConst.STATE_COMPLETE) return null

            // 当前播放时间
            val curPlayTime = curTimeUs - temp
            // Floors to a whole second, backs off 4 s and clamps at 0, then spans 10 slots; local
            // 12.3 s gives start 8, stop 17, cut to the last slot if shorter.
            val time = ((curPlayTime / 1000000L) * 1000000L) - 4000000L
            val startCurTime = if (time < 0) 0L else time
            var startIndex = (startCurTime / 1000000L).toInt()
            var stopIndex = ((startCurTime + 1000000L * 9) / 1000000L).toInt()
            stopIndex = if (stopIndex >= resBean.mList.size) resBean.mList.size - 1 else stopIndex

            // 生成角标范围
            val size = stopIndex - startIndex + 1
            var counter = 0
            // Counts filled slots from the front up to the first gap; a count equal to size means
            // the whole window is filled.
            for (i in 0 until size) {
                if (resBean.mList[startIndex + i].bitmap != null) {
                    counter++
                } else {
                    break
                }
            }
            // 所需生成的bitmap已存在，直接返回
            if (counter == size) {
                return null
            }

            // 获取最新的开始角标和结束角标，以供生成bitmap使用
            startIndex += counter
            counter = 0
            // Trims filled slots from the back; at least one gap exists, so this stops before it
            // and stopIndex stays at or above startIndex. Filled slots between gaps remain in the
            // range.
            for (i in 0 until size) {
                if (resBean.mList[stopIndex - i].bitmap != null) {
                    counter++
                } else {
                    break
                }
            }
            stopIndex -= counter
            // Returned unstarted; setHighPriority attaches the callback and starts it.
            val task = GenerateThumbTask()
            task.mStartIndex = startIndex
            task.mStopIndex = stopIndex
            task.mResourceBean = resBean
            return task
        }
        return null
    }

    private fun saveBitmapCache(subTaskList: MutableList<GenerateThumbTask.SubTaskInfo>, resPath: String) {
        ThreadManager.post(1, Runnable {
            // Files go into a temporary sibling directory that is renamed into place at the end,
            // so addTask never sees a half-written cache.
            val cachePath = getCachePath(resPath) + GenerateTaskConst.TEMP
            val cacheFile = File(cachePath)
            if (!FileUtil.isFileExist(cachePath)) {
                cacheFile.mkdirs()
            }
            subTaskList.indices.forEach {
                // Each file is named by its slot index plus SUFFIX and saved at quality 80, the
                // naming readBitmapCache depends on.
                BitmapUtil.saveBitmapToFileWithException(subTaskList[it].bitmap, cachePath + File.separator + it + GenerateTaskConst.SUFFIX, 80)
            }
            val realPath = cachePath.replace(GenerateTaskConst.TEMP, "")
            FileUtil.delete(realPath)
            FileUtil.rename(cachePath, realPath)
        })
    }

    private fun getCachePath(resPath: String): String {
        return PathConfig.getThumbCacheDir() + resPath.hashCode().toString()
    }

    private fun getIndexCount(durationUs: Long): Int {
        // Ceiling of the duration in whole seconds; 0 us yields 0 slots, which checkResourceState
        // then marks complete.
        return if (durationUs % 1000000L == 0L) {
            (durationUs / 1000000L).toInt()
        } else {
            (durationUs / 1000000L).toInt() + 1
        }
    }

    private fun readBitmapCache(cachePath: String): List<Bitmap> {
        val list = mutableListOf<Bitmap>()
        val children = File(cachePath).list { _, name ->
            !TextUtils.isEmpty(name) && name.endsWith(GenerateTaskConst.SUFFIX)
        }
        // Listed names are only counted; files are then opened as 0..n-1, matching how
        // saveBitmapCache names them.
        if (null != children && children.isNotEmpty()) {
            children.indices.forEach {
                val bitmapFromFile = BitmapUtil.getBitmapFromFile("$cachePath${File.separator}$it${GenerateTaskConst.SUFFIX}")
                list.add(bitmapFromFile)
            }
        }
        return list
    }

    private fun removeTask(taskId: String?) {
        // A null or unknown id leaves mTaskList unchanged.
        taskId?.run {
            val task = mTaskList.firstOrNull {
                taskId == it.getTaskId()
            } ?: return
            mTaskList.remove(task)
        }
    }

    private fun checkResourceState(resBean: GenerateThumbTask.ResourceBean) {
        val firstOrNull = resBean.mList.firstOrNull { it.bitmap == null }
        // Any empty slot returns the resource to STATE_WAIT so tryExecuteNextTask can pick it
        // again.
        resBean.mState = if (firstOrNull == null) GenerateTaskConst.STATE_COMPLETE else GenerateTaskConst.STATE_WAIT

        if (resBean.mState == GenerateTaskConst.STATE_COMPLETE) {
            saveBitmapCache(resBean.mList, resBean.mFilePath)
        }
    }

    private fun callSingleFrameComplete(path: String, index: Int, bitmap: Bitmap) {
        // Delivery is posted with 2, apart from the 1 used for loading and cache work; mCallback
        // is read when the Runnable runs, so a callback cleared in between receives nothing.
        ThreadManager.post(2, Runnable {
            mCallback?.onSingleFrameComplete(path, index, bitmap)
        })
    }

    /**
     * path is the one passed to addTask; for videos index is the slot, i.e. the second it covers.
     */
    interface OnProjectThumbCallback {
        fun onSingleFrameComplete(path: String, index: Int, bitmap: Bitmap)
    }
}
