/*
 * Produces one thumbnail per started second of each added clip and hands every bitmap to the
 * listener through postBitmap. Missing files are ignored, images go to ThumbnailLoadTask, and
 * videos with an existing cache entry go to LoadFramesTask. Other videos get a ResourceBean of
 * empty slots that ThumbnailTask fills through onThumbnail. onTaskDone drops the finished task,
 * marks the clip complete or not and starts the next run of missing frames, while prefetchAt
 * cancels running tasks to decode around a timestamp first.
 */
package com.taobao.tixel.magicwand.business.edit.thumb

import android.graphics.Bitmap
import android.text.TextUtils
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.utils.ImageUtils2
import com.taobao.tixel.util.VideoUtils
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils
import java.io.File

internal class ThumbnailCache : ThumbnailTask.ThumbnailCallback {

    /**
     * 缩略图显示的监听
     */
    interface ThumbnailListener {
        /**
         * 缩略图显示
         *
         * @param path   path
         * @param index  index
         * @param bitmap bitmap
         */
        fun onBitmapLoaded(path: String, index: Int, bitmap: Bitmap)
    }

    /**
     * Clips in the order added; createTaskAt lays their durations end to end to map a timestamp to
     * a clip.
     */
    private val clips: MutableList<ThumbnailTask.ResourceBean> = ArrayList()
    private val tasks: MutableList<ThumbnailTask> = ArrayList()
    var listener: ThumbnailListener? = null
        private set
    private var isReleased = false

    fun addClip(filePath: String, duration: Long) {
        if (!FileUtils2.isFileExist(filePath)) {
            return
        }
        if (!VideoUtils.isVideo(filePath)) {
            queueImageThumbnail(filePath)
            return
        }
        val cachePath = buildCachePath(filePath)
        if (FileUtils2.isFileExist(cachePath)) {
            queueCachedThumbnail(filePath)
            return
        }
        val clip = ThumbnailTask.ResourceBean().apply {
            this.mFilePath = filePath
            this.mDurationUs = duration
        }
        // One empty slot per started second; each slot's index is the frame position used by
        // createTaskAt and scheduleNextRange.
        val frames = toFrameCount(duration)
        clip.mList = ArrayList<ThumbnailTask.SubTaskInfo>(frames).also { list ->
            (0 until frames).forEach { index ->
                list.add(ThumbnailTask.SubTaskInfo(index, null))
            }
        }
        clips.add(clip)
        // secondType is the state startDecoding sets, so a new clip starts decoding only when no
        // clip is marked as decoding. Otherwise scheduleNextRange reaches it later.
        val undecoded = clips.firstOrNull { it.mState == TempFileConfig.secondType }
        if (undecoded == null) {
            startDecoding(clip, 0, -1)
        }
    }

    /**
     * 根据start和end，开启解码任务。 完成后根据当前resource，判断是否解码全部完成。 如果尚未完成，则排队，直到此resource全部解码到缓存中。
     *
     * @param res   resource
     * @param start start frame
     * @param end   end frame
     */
    private fun startDecoding(res: ThumbnailTask.ResourceBean, start: Int, end: Int) {
        val task = ThumbnailTask().apply {
            mStartIndex = start
            endIndex = end
            mResourceBean = res
            setCallback(this@ThumbnailCache)
        }

        val started = task.start()
        // start() returns a task id; with a null or empty id, neither the clip state nor tasks
        // changes.
        if (!TextUtils.isEmpty(started)) {
            res.mState = TempFileConfig.secondType
            tasks.add(task)
        }
    }

    private fun queueCachedThumbnail(path: String) {
        ThreadUtils.post(1, LoadFramesTask(this, path))
    }

    private fun queueImageThumbnail(path: String) {
        ThreadUtils.post(1, ThumbnailLoadTask(this, path))
    }

    fun buildCachePath(path: String): String {
        // Keyed only by path.hashCode() and appended without a separator, so the same path always
        // maps to the same entry.
        return StoragePaths.getThumbCacheDir() + path.hashCode()
    }

    /**
     * 读取已缓存的图片缩略图，转换为bitmap返回
     *
     * @param path cached path.
     * @return list of bitmap.
     */
    fun readCachedBitmaps(path: String): List<Bitmap> {
        val bitmaps: MutableList<Bitmap> = ArrayList()
        val tp = File(path)
        val list = tp.list(ThumbnailFilter)
        if (null == list || list.isEmpty()) {
            return bitmaps
        }
        (list.indices).forEach { index ->
            val bitmap = ImageUtils2.loadScreenSizedBitmap(path + File.separator + index + TempFileConfig.SUFFIX)
            bitmaps.add(bitmap)
        }
        return bitmaps
    }

    override fun onThumbnail(res: ThumbnailTask.ResourceBean, index: Int, bitmap: Bitmap) {
        setBitmapAt(res, index, bitmap)
        postBitmap(res.mFilePath, index, bitmap)
    }

    private fun setBitmapAt(res: ThumbnailTask.ResourceBean, index: Int, bitmap: Bitmap) {
        // Frames for a clip no longer in clips, or for an index past its slots, are not stored,
        // though onThumbnail still posts them.
        val resource = clips.firstOrNull { it == res } ?: return
        if (index >= resource.mList.size) {
            return
        }
        resource.mList[index].bitmap = bitmap
    }

    /**
     * 投递缩略图，通知外部显示
     *
     * @param path
     * @param idx
     * @param thumb
     */
    fun postBitmap(path: String, idx: Int, thumb: Bitmap) {
        ThreadUtils.post(2, ThumbReadyTask(this, path, idx, thumb))
    }

    fun setListener(listener: ThumbnailListener?) {
        this.listener = listener
    }

    /**
     * 解码完成，或者解码中断
     *
     * @param taskId   task id
     * @param resource resource descriptor
     */
    override fun onTaskDone(taskId: String, resource: ThumbnailTask.ResourceBean) {
        // The task must be removed first, because scheduleNextRange returns at once while tasks is
        // non-empty.
        removeTaskById(taskId)
        markClipStatus(resource)
        scheduleNextRange()
    }

    /**
     * 根据任务ID，删除对应的解码任务。
     *
     * @param taskId
     */
    private fun removeTaskById(taskId: String?) {
        if (null == taskId) {
            return
        }
        val task = tasks.firstOrNull {
            taskId == it.taskId
        } ?: return
        tasks.remove(task)
    }

    /**
     * 根据当前此resource是否解码完毕，来配置其状态。
     *
     * @param res resource
     */
    private fun markClipStatus(res: ThumbnailTask.ResourceBean) {
        // A clip with no slots has no null bitmap, so it becomes thirdType and goes to saveFrames
        // at once.
        val empty = res.mList.firstOrNull {
            it.bitmap == null
        }
        val state = if (null == empty) TempFileConfig.thirdType else TempFileConfig.firstType
        res.mState = state
        if (res.mState == TempFileConfig.thirdType) {
            saveFrames(res.mList, res.mFilePath)
        }
    }

    /**
     * 对于当前resource队列，如果都已解码,则继续解码下一个。
     */
    private fun scheduleNextRange() {
        if (isReleased || tasks.isNotEmpty()) {
            return
        }
        var pending: ThumbnailTask.ResourceBean? = null
        var start = -1
        var end = -1

        // Finds the first contiguous run of missing frames, skipping thirdType clips: with bitmaps
        // [B, null, null, B, null] the run is 1..2. Once a run is set, the scan stops at the next
        // loaded slot or the next clip.
        for (clip in clips) {
            if (clip.mState == TempFileConfig.thirdType) {
                continue
            }
            if (start != -1 && end != -1) {
                break
            }
            for (info in clip.mList) {
                if (null == info.bitmap) {
                    if (null == pending) {
                        pending = clip
                        start = info.index
                        end = start
                    } else {
                        end = info.index
                    }
                } else {
                    if (start != -1 && end != -1) {
                        break
                    }
                }
            }
        }

        pending?.let {
            startDecoding(it, start, end)
        }
    }

    /**
     * 获取指定时间附近尚未解码的缩略图帧
     *
     * @param timestamp target timestamp
     */
    fun prefetchAt(timestamp: Long) {
        val task = createTaskAt(timestamp)
        // A null task, for a time past all clips, a finished clip or a fully loaded window, leaves
        // running tasks alone.
        if (null == task) {
            return
        }
        if (tasks.isNotEmpty()) {
            // Cancelled tasks leave tasks here, so a later onTaskDone from one of them finds
            // nothing to remove.
            cancelAllTasks()
        }
        task.setCallback(this)
        val id = task.start()
        if (!TextUtils.isEmpty(id)) {
            tasks.add(task)
        }
    }

    private fun createTaskAt(timeMs: Long): ThumbnailTask? {
        var resource: ThumbnailTask.ResourceBean? = null
        var offsetMs: Long = 0

        for (clip in clips) {
            // timeMs is compared with summed mDurationUs, so both share one unit. Each clip covers
            // [offset, offset + duration), and a time past the last clip matches none.
            if (timeMs >= offsetMs && timeMs < offsetMs + clip.mDurationUs) {
                resource = clip
                break
            }
            offsetMs += clip.mDurationUs
        }

        if (null == resource) {
            return null
        }
        if (resource.mState == TempFileConfig.thirdType) {
            return null
        }
        val distance = timeMs - offsetMs
        // 从当前所在秒向前4秒开始取帧
        val startTime = (distance / 1_000_000 * 1_000_000 - 4 * 1_000_000).coerceAtLeast(0)
        val startIndex = toFrameCount(startTime)
        // Example: distance 7_300_000 gives startTime 3_000_000, startIndex 3 and endIndex 12, a
        // ten-frame window capped at the last slot. Distance 2_500_000 clamps startTime to 0,
        // giving slots 0..9.
        var endIndex = ((startTime + 9 * 1_000_000) / 1_000_000).toInt()
        endIndex = endIndex.coerceAtMost(resource.mList.size - 1)
        val length = endIndex - startIndex + 1
        var completed = 0
        // Trims already-loaded frames from the front. If startIndex through endIndex are all
        // loaded, no task is made.
        for (step in 0 until length) {
            if (null != resource.mList[startIndex + step].bitmap) {
                ++completed
            }else{
                break
            }
        }
        //all cached, return.
        if (completed == length) {
            return null
        }
        val startPos = startIndex + completed
        completed = 0
        // Trailing loaded frames are trimmed the same way, stopping at startPos at the latest.
        // With 3, 4, 11 and 12 loaded in 3..12 the task covers 5..10, and loaded frames inside the
        // range stay in it.
        for (step in 0 until length) {
            if (null != resource.mList[endIndex - step].bitmap) {
                ++completed
            }else{
                break
            }
        }
        val endPos = endIndex - completed
        return ThumbnailTask().apply {
            this.mStartIndex = startPos
            this.endIndex = endPos
            this.mResourceBean = resource
        }
    }

    private fun toFrameCount(duration: Long): Int {
        // Duration is in microseconds and rounds up: 2_500_000 gives 3, 2_000_000 gives 2, and 0
        // gives 0.
        return if (duration % 1_000_000 == 0L) {
            (duration / 1_000_000).toInt()
        } else (duration / 1_000_000).toInt() + 1
    }

    fun release() {
        // Setting the flag first stops onTaskDone of a task still finishing from scheduling
        // another range.
        isReleased = true
        cancelAllTasks()
    }

    private fun cancelAllTasks() {
        val iterator = tasks.iterator()
        while (iterator.hasNext()) {
            iterator.next().cancel()
            iterator.remove()
        }
    }

    //全部解码完成后，保存到磁盘中
    private fun saveFrames(frames: List<ThumbnailTask.SubTaskInfo>, outputPath: String) {
        ThreadUtils.post(1, SaveFramesTask(this, outputPath, frames))
    }

}
