/*
 * Turns image and video paths into thumbnail files, one queue entry at a time, and reports the
 * result through Callback. start copies the paths into imagePaths, and processNext always handles
 * the head. Images are compressed with Luban into a per-path directory. Videos reuse frames
 * already cached in their directory, or else ToolBox generates frames into a BitmapFrameCallback.
 * When the queue is empty, a NotifyRunnable is posted through ThreadManager.
 */
package com.taobao.tixel.pimarvel.thumbnail

import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.ImageUtils2
import com.taobao.tixel.pifoundation.util.VideoUtils
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.util.PathUtil
import top.zibin.luban.Luban
import java.io.File

class ThumbnailTask {

    internal var callback: Callback? = null
        private set
    internal var isCancel = false
        private set
    internal var mImageCount = 0
    internal val imagePaths = mutableListOf<String>()
    internal val frames = mutableListOf<Bitmap>()
    internal val resultPaths = mutableListOf<String>()
    internal var taskId = 1
        private set

    fun start(paths: List<String>, taskId: Int, callback: Callback?) {
        // An empty list returns before the callback and task id are stored, so the fields keep
        // their values from the previous run.
        if (paths.isEmpty()) {
            callback?.onEmpty()
            return
        }
        this.callback = callback
        isCancel = false
        this.taskId = taskId

        imagePaths.clear()
        imagePaths.addAll(paths)
        resultPaths.clear()
        processNext()
    }

    internal fun processNext() {
        if (imagePaths.isEmpty()) {
            notifyFinished()
            return
        }
        val path = imagePaths[0]
        if (!VideoUtils.isVideo(path)) {
            // image compress
            val outputDir: String = buildOutputDir(path)
            FileUtil2.createDirIfNeed(outputDir)
            // ignoreBy(100) is Luban's size threshold in KB, below which an image is kept
            // uncompressed.
            val compressResultFiles = Luban.with(AppHolder.context).load(path).ignoreBy(100).setTargetDir(outputDir).get()
            if (outputDir.isNotEmpty()) {
                resultPaths.add(compressResultFiles.first().absolutePath)
            } else {
                resultPaths.add(path)
            }
            // Each recursive call consumes one path, so consecutive images and cached videos
            // deepen the stack by one frame each.
            imagePaths.removeAt(0)
            processNext()
            return
        }
        val outputDir = buildOutputDir(path)
        if (!FileUtil2.isEmptyFolder(outputDir)) {
            // frames of this video are already cached
            loadResultFiles(outputDir)
            imagePaths.removeAt(0)
            processNext()
            return
        }
        // The frame list and count are reset per video. Processing then continues from
        // BitmapFrameCallback instead of returning here.
        frames.clear()
        val param = createFrameParam(path)
        mImageCount = 0
        ToolBox.generateVideoFrame(param, BitmapFrameCallback(this, param, outputDir))
    }

    private fun notifyFinished() {
        ThreadManager.postOnce(2, NotifyRunnable(this))
    }

    internal fun notifyResultReady() {
        ThreadManager.postOnce(2, EndRunnable(this))
    }

    private fun createFrameParam(path: String): FrameParam {
        return FrameParam(path)
    }

    private fun buildOutputDir(path: String): String {
        // The hash of the path is joined with the task id. For example, hash 42 and task 1 give
        // "<framesDir>/42_1", so the same path under another task id gets its own cache.
        return PathUtil.getVideoFramesDir() + File.separator + path.hashCode() + "_" + taskId
    }

    @WorkerThread
    internal fun writeFrames(outputDir: String) {
        // Frames are first written to a sibling "temp" folder and renamed afterwards. The output
        // directory is therefore filled in a single rename after every frame is saved, and the
        // non-empty-folder cache check depends on that.
        val tempDir = "${outputDir}temp"
        // create temp dir
        if (!FileUtil2.isFileExist(tempDir)) {
            File(tempDir).mkdirs()
        }
        val count = frames.size
        for (i in 0 until count) {
            val path = tempDir + File.separator + i + ".jpg"
            ImageUtils2.saveAsJpeg(frames[i], path, 80)
        }
        // rename to dest
        val newTempDir = tempDir.replace("temp", "")
        // Any existing output directory is removed first so the rename can take its name.
        FileUtil2.delete(newTempDir)
        FileUtil2.rename(tempDir, newTempDir)
    }

    private fun loadResultFiles(folderPath: String) {
        // Files are listed without recursion. A null listing adds no paths.
        val result = FileUtil2.listFiles(File(folderPath), null, false)
        if (result != null)
            for (file in result)
                resultPaths.add(file.absolutePath)
    }

    interface Callback {
        fun onResult(paths: List<String>)

        fun onCancelled()

        fun onEmpty()
    }

    /**
     * Java-callable static accessors expose the task's internal state and steps to code outside
     * the class.
     */
    companion object {
        @JvmStatic
        fun isCancelled(task: ThumbnailTask): Boolean = task.isCancel

        @JvmStatic
        fun getCallback(task: ThumbnailTask): Callback? = task.callback

        @JvmStatic
        fun getImageCount(task: ThumbnailTask): Int = task.mImageCount

        @JvmStatic
        fun setImageCount(task: ThumbnailTask, count: Int) {
            task.mImageCount = count
        }

        @JvmStatic
        fun getTaskId(task: ThumbnailTask): Int = task.taskId

        @JvmStatic
        fun getImagePaths(task: ThumbnailTask): MutableList<String> = task.imagePaths

        @JvmStatic
        fun getResultPaths(task: ThumbnailTask): List<String> = task.resultPaths

        @JvmStatic
        fun saveFrames(task: ThumbnailTask, outputDir: String) = task.writeFrames(outputDir)

        @JvmStatic
        fun triggerProcessNext(task: ThumbnailTask) = task.processNext()

        @JvmStatic
        fun triggerResultReady(task: ThumbnailTask) = task.notifyResultReady()
    }
}
