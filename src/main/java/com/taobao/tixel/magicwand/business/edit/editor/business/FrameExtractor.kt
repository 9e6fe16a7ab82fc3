/*
 * Works through a queue of media paths one at a time and collects output file paths in
 * outputPaths. Images are compressed into a per-path directory. Videos reuse that directory when
 * it already holds files; otherwise ToolBox generates frames, with an ExportFrameCallback holding
 * this extractor. startExtraction resets the queue, the results and sessionId before the first
 * processNext. A drained queue, including the normal end of a run, posts ApplyRunnable.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business

import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.thumb.TempFileConfig
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.utils.ImageUtils2
import com.taobao.tixel.util.VideoUtils
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils
import top.zibin.luban.Luban
import java.io.File

class FrameExtractor {

    interface ExtractCallback {
        fun onEmpty()

        fun onComplete(paths: List<String>)

        fun onCancel()
    }

    val pendingPaths: ArrayList<String>
    val frames = ArrayList<Bitmap>()
    val outputPaths = ArrayList<String>()
    var sessionId = 1
    var mImageCount = 0
    var isCancel = false
    var callback: ExtractCallback? = null

    init {
        pendingPaths = ArrayList()
    }

    fun processNext() {
        if (pendingPaths.isEmpty()) {
            notifyEmpty()
            return
        }
        val path = pendingPaths[0]
        if (!VideoUtils.isVideo(path)) {

            val outputPath = buildOutputDir(path)
            FileUtils2.createDirIfNeed(outputPath)
            // get() compresses synchronously on the calling thread, and ignoreBy leaves images
            // under 100 KB uncompressed. The first returned file becomes this path's output.
            val files = Luban.with(MagicWandApplication.getContext()).load(path).ignoreBy(100).setTargetDir(outputPath).get()
            if (outputPath.isNotEmpty()) {
                outputPaths.add(files.first().absolutePath)
            }else{
                outputPaths.add(path)
            }

            pendingPaths.removeAt(0)
            processNext()
            return
        } else {
            val outputPath = buildOutputDir(path)
            // A non-empty directory for the same path hash and sessionId counts as finished output
            // from an earlier pass, so its files are reused without decoding.
            if (!FileUtils2.isEmptyFolder(outputPath)) {
                collectOutputFiles(outputPath)
                pendingPaths.removeAt(0)
                processNext()
                return
            }
            this.frames.clear()
            val frameParam = createFrameParam(path)

            mImageCount = 0
            // This branch leaves the path at the head of pendingPaths, so the queue moves on only
            // when processNext is called again.
            ToolBox.generateVideoFrame(frameParam, ExportFrameCallback(this, frameParam, outputPath))
            return
        }
    }

    private fun notifyEmpty() {
        ThreadUtils.post(2, ApplyRunnable(this))
    }

    fun notifyComplete() {
        ThreadUtils.post(2, FinishRunnable(this))
    }

    private fun createFrameParam(path: String): FrameParam {
        return FrameParam(path)
    }

    @Suppress("SameParameterValue")
    private fun buildOutputDir(path: String): String {
        val dir = StoragePaths.getVideoFramesRootDir()
        // For sessionId 3 the result is <frames root>/<path.hashCode()>_3, so the same path gets a
        // separate directory in each session.
        return dir + File.separator + path.hashCode().toString() + "_" + sessionId
    }

    @WorkerThread
    fun saveFramesTo(path: String) {
        val cachedDir = path + TempFileConfig.tempName
        if (!FileUtils2.isFileExist(cachedDir)) {
            File(cachedDir).mkdirs()
        }
        val total = frames.size
        (0 until total).forEach { index ->
            val outputFile = cachedDir + File.separator + index + TempFileConfig.SUFFIX
            ImageUtils2.saveJpeg(frames[index], outputFile, 80)
        }
        // Writing into the temp directory first and renaming it afterwards keeps targetDir from
        // holding a partial set. processNext would otherwise take a partial set as complete cached
        // output.
        val targetDir = cachedDir.replace(TempFileConfig.tempName, "")
        FileUtils2.delete(targetDir)
        FileUtils2.rename(cachedDir, targetDir)
    }

    private fun collectOutputFiles(outputPath: String) {
        val files = FileUtils2.listFiles(File(outputPath), null, false)
        if (null != files) {
            files.forEach {
                outputPaths.add(it.absolutePath)
            }
        }
    }

    fun startExtraction(paths: List<String>, sessionId: Int, cb: ExtractCallback?) {
        // An empty list reports onEmpty at once on the calling thread and leaves the stored
        // callback and earlier state untouched.
        if (paths.isEmpty()) {
            cb?.onEmpty()
            return
        }
        this.callback = cb
        this.isCancel = false
        this.sessionId = sessionId
        this.pendingPaths.clear()
        this.pendingPaths.addAll(paths)
        this.outputPaths.clear()
        this.processNext()
    }
}
