/*
 * Produces per-second thumbnail frames for media clips laid end to end on a timeline. addMedia
 * sends stills to LoadImageTask and cached videos to LoadFramesRunnable, and puts other videos
 * into tasks with one empty slot per started second. Each VideoFrameTask fills an index range
 * through onFrame and onFinished, after which the next missing range starts once no task is
 * active. prepareFrames lets the playback position take over that order by cancelling running
 * tasks.
 */
package com.taobao.tixel.pimarvel.thumbnail

import android.graphics.Bitmap
import android.text.TextUtils
import com.taobao.tixel.pifoundation.util.ImageUtils2
import com.taobao.tixel.pifoundation.util.VideoUtils
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.util.PathUtil
import java.io.File

// Resource states: 1 = frames still missing, 2 = extraction running, 3 = all frames loaded
class ThumbnailLoader : VideoFrameTask.FrameCallback {
    /**
     * Clips in the order added; createTaskForTime sums their durations to map a timeline time to
     * one clip.
     */
    private val tasks = ArrayList<VideoFrameTask.ResourceBean>()

    /**
     * Holds only tasks whose start() returned a non-empty id, which removeActiveTask matches;
     * startNextRange waits until it is empty.
     */
    private val activeTasks = ArrayList<VideoFrameTask>()

    private var released = false

    var listener: Listener? = null

    fun addMedia(filePath: String, durationUs: Long) {
        if (!FileUtil2.isFileExist(filePath)) {
            return
        }
        if (!VideoUtils.isVideo(filePath)) {
            loadImageThumbnail(filePath)
            return
        }

        // A cache directory for this path means frames were saved before, so a runnable handles it
        // and the video never enters tasks.
        if (FileUtil2.isFileExist(getCachePath(filePath))) {
            loadCachedFrames(filePath)
            return
        }

        val resourceBean = VideoFrameTask.ResourceBean()
        resourceBean.mFilePath = filePath
        resourceBean.durationUs = durationUs
        val nmFrames = frameCount(durationUs)
        resourceBean.frames = ArrayList<VideoFrameTask.FrameInfo>(nmFrames)

        for (i in 0 until nmFrames) {
            val frameInfo = VideoFrameTask.FrameInfo(i, null)
            resourceBean.frames.add(frameInfo)
        }
        tasks.add(resourceBean)

        // Extraction starts at once only when no clip is in state 2; otherwise this clip waits for
        // startNextRange.
        val activeTask = tasks.firstOrNull { it.state == 2 }

        if (activeTask == null) {
            startTask(resourceBean, 0, -1)
        }
    }

    /**
     * Cancels running tasks so frames around the playhead come first; does nothing when the time
     * lies past all clips, the clip is complete, or its window is loaded.
     */
    fun prepareFrames(timeUs: Long) {
        val task = createTaskForTime(timeUs)
        if (task != null) {
            if (!activeTasks.isEmpty()) {
                cancelActiveTasks()
            }
            task.callback = this
            if (!TextUtils.isEmpty(task.start())) {
                task.resourceBean.state = 2
                activeTasks.add(task)
            }
        }
    }

    /**
     * Rounds up to whole seconds: 2,500,000 us leaves 500000, giving 3 frames, while 3,000,000 us
     * gives exactly 3.
     */
    private fun frameCount(timeUs: Long): Int {
        var r = timeUs % 1000000
        if (r == 0L) {
            val v = (timeUs / 1000000).toInt()
            return v
        }
        var v = (timeUs / 1000000).toInt()
        return v + 1
    }

    private fun saveFrames(frames: List<VideoFrameTask.FrameInfo>, path: String) {
        ThreadManager.postOnce(1, SaveBitmapsRunnable(this, path, frames))
    }

    private fun loadImageThumbnail(path: String) {
        ThreadManager.postOnce(1, LoadImageTask(this, path))
    }

    /**
     * The directory name is the path's String.hashCode appended to the cache dir, so it depends
     * only on that hash.
     */
    internal fun getCachePath(path: String): String {
        return PathUtil.getThumbCacheDir() + path.hashCode()
    }

    private fun loadCachedFrames(path: String) {
        ThreadManager.postOnce(1, LoadFramesRunnable(this, path))
    }

    /**
     * Builds a task for the unloaded part of a window of up to ten frames starting four seconds
     * before the second that holds timeUs within its clip.
     */
    private fun createTaskForTime(timeUs: Long): VideoFrameTask? {
        var offset = 0L
        var findResource: VideoFrameTask.ResourceBean? = null
        for (resourceBean in tasks) {
            if (timeUs in offset until (offset + resourceBean.durationUs)) {
                findResource = resourceBean
                break
            }
            offset += resourceBean.durationUs
        }

        if (findResource != null) {
            if (findResource.state == 3) {
                return null
            }
            var current = timeUs - offset

            var thumbTime = (current / 1000000) * 1000000 - 4000000 //减去4s
            thumbTime = if (thumbTime < 0) 0 else thumbTime

            // Example: current 7,300,000 truncates to 7s, minus 4 gives 3s, so startIndex 3 and
            // endIndex 12, clamped to the last frame.
            val startIndex = (thumbTime / 1000000).toInt()
            val endIndex = ((thumbTime + 9000000) / 1000000).toInt()

            val myEnd = minOf(endIndex, findResource.frames.size - 1)
            val count = myEnd - startIndex + 1
            var validStart = 0
            // Leading loaded frames push the task start right; an all-loaded window needs no task.
            for (i in 0 until count) {
                val frame = findResource.frames[startIndex + i]
                if (frame.bitmap != null) {
                    validStart++
                } else {
                    break
                }
            }
            if (validStart == count) {
                return null
            }

            validStart += startIndex

            var validEnd = 0
            // Trailing loaded frames pull the end left: window 3..12 with 11 and 12 loaded gives
            // validEnd 10.
            for (i in 0 until count) {
                val frame = findResource.frames[myEnd - i]
                if (frame.bitmap != null) {
                    validEnd++
                } else {
                    break
                }
            }
            validEnd = myEnd - validEnd
            val task = VideoFrameTask()
            task.startIndex = validStart
            task.endIndex = validEnd
            task.resourceBean = findResource
            return task
        }
        return null
    }

    /**
     * The slot is filled first so later windows and ranges skip this frame.
     */
    override fun onFrame(res: VideoFrameTask.ResourceBean, index: Int, bitmap: Bitmap) {
        setFrameBitmap(res, index, bitmap)
        postFrame(res.mFilePath, index, bitmap)
    }

    override fun onFinished(taskId: String?, res: VideoFrameTask.ResourceBean) {
        // The task must leave activeTasks before startNextRange, which returns while any task
        // remains.
        removeActiveTask(taskId)
        updateTaskStatus(res)
        startNextRange()
    }

    private fun removeActiveTask(taskId: String?) {
        if (taskId != null) {
            activeTasks.firstOrNull {
                taskId == it.taskId
            }?.let {
                activeTasks.remove(it)
            }
        }
    }

    private fun updateTaskStatus(res: VideoFrameTask.ResourceBean) {
        val notReady = res.frames.firstOrNull { frame ->
            frame.bitmap == null
        }

        // State 3 only when every slot holds a bitmap, and only then are the frames handed to
        // SaveBitmapsRunnable; otherwise back to 1 for a later range.
        res.state = if (notReady == null) {
            3
        } else {
            1
        }

        if (res.state == 3) {
            saveFrames(res.frames, res.mFilePath)
        }
    }

    /**
     * Starts a task for the first run of consecutive missing frames in the first incomplete clip
     * that has one, e.g. slots [set, null, null, set, null] give 1..2.
     */
    private fun startNextRange() {
        if (released || !activeTasks.isEmpty()) {
            return
        }

        var rangeStart = -1
        var rangeEnd = -1
        var rangeResource: VideoFrameTask.ResourceBean? = null

        for (res in tasks) {
            if (res.state != 3) {
                if (rangeStart != -1 && rangeEnd != -1) {
                    break
                }
                for (frame in res.frames) {
                    if (frame.bitmap != null) {
                        if (rangeStart != -1 && rangeEnd != -1) {
                            break
                        }
                    } else {
                        if (rangeResource == null) {
                            rangeStart = frame.index
                            rangeEnd = frame.index
                            rangeResource = res
                        } else {
                            rangeEnd = frame.index
                        }
                    }
                }
            }
        }
        if (rangeResource != null) {
            startTask(rangeResource, rangeStart, rangeEnd)
        }
    }

    private fun setFrameBitmap(res: VideoFrameTask.ResourceBean, index: Int, bitmap: Bitmap) {
        // Results for a clip no longer in tasks or an index outside its slots are dropped.
        tasks.firstOrNull { it == res }?.let {
            if (index < it.frames.size) {
                it.frames[index].bitmap = bitmap
            }
        }
    }

    private fun cancelActiveTasks() {
        val itt = activeTasks.iterator()
        while (itt.hasNext()) {
            itt.next().cancel()
            itt.remove()
        }
    }

    private fun startTask(res: VideoFrameTask.ResourceBean, startIndex: Int, endIndex: Int) {
        val task = VideoFrameTask()
        task.startIndex = startIndex
        task.endIndex = endIndex
        task.resourceBean = res
        task.callback = this
        // State 2 and tracking apply only when start() returns a non-empty id.
        if (!TextUtils.isEmpty(task.start())) {
            res.state = 2
            activeTasks.add(task)
        }
    }

    internal fun postFrame(path: String, index: Int, bitmap: Bitmap) {
        ThreadManager.postOnce(2, SaveFrameRunnable(this, path, index, bitmap))
    }

    /**
     * Counts the .jpg files and decodes 0.jpg to n-1.jpg by index, whatever the actual names; a
     * missing or empty directory yields an empty list.
     */
    internal fun readFrameBitmaps(path: String): List<Bitmap> {
        val list = ArrayList<Bitmap>()
        val dir = File(path)
        val fileList = dir.list(JpgFileFilter)
        if (fileList != null && !fileList.isEmpty()) {
            for (i in fileList.indices) {
                val bitmap = ImageUtils2.decodeForScreen(path + File.separator + i + ".jpg")
                list.add(bitmap)
            }
        }
        return list
    }

    interface Listener {
        fun onThumbnail(path: String, index: Int, bitmap: Bitmap)
    }

    /**
     * JvmStatic forwards that take the loader explicitly, reaching its internal members and
     * listener.
     */
    companion object {
        @JvmStatic
        fun cachePathOf(loader: ThumbnailLoader, path: String): String = loader.getCachePath(path)

        @JvmStatic
        fun loadBitmaps(loader: ThumbnailLoader, path: String): List<Bitmap> = loader.readFrameBitmaps(path)

        @JvmStatic
        fun dispatchFrame(loader: ThumbnailLoader, path: String, index: Int, bitmap: Bitmap) =
            loader.postFrame(path, index, bitmap)

        @JvmStatic
        fun getListener(loader: ThumbnailLoader): Listener? = loader.listener
    }
}
