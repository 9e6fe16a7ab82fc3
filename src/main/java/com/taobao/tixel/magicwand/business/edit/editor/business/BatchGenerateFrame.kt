/*
 * Turns a list of media paths into a list of image paths, handling one path at a time. Still
 * images are compressed with Luban into a per-path cache folder. Videos give up to
 * singleFrameCount frames through ToolBox.generateVideoFrame, and those frames are saved to a
 * cache folder that later runs read back. start fills the queue and clears the results, then calls
 * tryExecuteNextTask. That method either moves on by itself or resumes from the frame callbacks,
 * and it reports success once the queue is empty. Frame bookkeeping, cache writes and callbacks
 * run in runnables posted to ThreadManager queue 2, and cancel only sets a flag that the frame
 * callbacks check.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business

import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.alibaba.marvel.java.OnFrameCallback
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.resource.GenerateTaskConst
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.util.VideoUtils
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.thread.ThreadManager
import java.io.File
import java.nio.ByteBuffer
import top.zibin.luban.Luban

class BatchGenerateFrame {

    companion object {
        /**
         * When set, every method and posted runnable in this class hands its arguments to
         * ipc$dispatch and skips its own body.
         */
        @JvmField
        @Transient
        var `$ipChange`: IpChange? = null
    }
    /**
     * Stored by start and invoked only from runnables posted by callSuccess and callCancel.
     */
    private var mCallback: OnBatchGenerateFrameCallback? = null

    interface OnBatchGenerateFrameCallback {
        fun onGenerateCancel()
        fun onGenerateFail()
        fun onGenerateSuccess(imagePathList: List<String>)
    }

    /**
     * Reset by start and set by cancel. onFrame reads it to end extraction early, and onEnd reads
     * it to report cancel instead of saving and continuing.
     */
    private var isCancel = false
    private var mImageCount = 0
    /**
     * Upper bound on frames per video, and also a suffix of the cache folder name, so a different
     * count never reuses another count's frames.
     */
    private var mSingleFrameCount = 1

    /**
     * Pending paths; the head is the one in progress and is removed only once its work is done.
     */
    private val mTaskPathList: MutableList<String> = ArrayList()
    /**
     * Bitmaps for the current video only, kept in arrival order so that saveCache can number them
     * 0, 1, 2 and so on.
     */
    private val mBitmapCacheList: MutableList<Bitmap> = ArrayList()
    /**
     * Output paths in input order: compressed images, cached files, or the frame paths recorded as
     * frames arrive.
     */
    private val mResultList: MutableList<String> = ArrayList()

    fun start(list: List<String>, singleFrameCount: Int, callback: OnBatchGenerateFrameCallback?) {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("f2dcb5ed", arrayOf<Any?>(this, list, singleFrameCount, callback))
            return
        }

        // An empty list fails at once and leaves the previous state and callback untouched.
        if (list.isNullOrEmpty()) {
            callback?.onGenerateFail()
            return
        }

        mCallback = callback
        isCancel = false
        mSingleFrameCount = singleFrameCount

        mTaskPathList.clear()
        // The list is copied, because removeAt empties the queue as tasks finish.
        mTaskPathList.addAll(list)

        mResultList.clear()

        tryExecuteNextTask()
    }

    fun cancel() {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("707fe601", arrayOf<Any>(this))
            return
        }

        isCancel = true
    }

    private fun tryExecuteNextTask() {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("e4887df9", arrayOf<Any>(this))
            return
        }

        // Reached both when start has queued nothing new and after the last task is removed.
        if (mTaskPathList.isEmpty()) {
            callSuccess()
            return
        }

        val path = mTaskPathList[0]
        if (!VideoUtils.isVideo(path)) {
            val cacheDir = getCacheDir(path)
            FileUtils2.createDirIfNeed(cacheDir)

            // get() compresses synchronously on the current thread and returns the output files;
            // ignoreBy(100) passes Luban its size threshold.
            val list = Luban.with(MagicWandApplication.getContext())
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(cacheDir)
                    .get()
            if (list.isNullOrEmpty()) {
                // If Luban produces no file, the original path is used instead.
                mResultList.add(path)
            } else {
                mResultList.add(list.first().absolutePath)
            }

            mTaskPathList.removeAt(0)
            // The method calls itself directly, so a run of images is handled in one call chain
            // before any video is reached.
            tryExecuteNextTask()
            return
        }

        //  读缓存
        val cacheDir = getCacheDir(path)
        // A non-empty folder counts as a finished cache, because saveCache only renames the
        // complete temporary folder into place.
        if (!FileUtils2.isEmptyFolder(cacheDir)) {
            loadCacheToResult(cacheDir)
            mTaskPathList.removeAt(0)
            tryExecuteNextTask()
            return
        }

        mBitmapCacheList.clear()
        val param = createFrameParam(path)
        mImageCount = 0
        ToolBox.generateVideoFrame(param, object : OnFrameCallback {
            override fun onFrame(buffer: ByteBuffer?, fps: Long, frameIndex: Int): Boolean {
                val ipChange = `$ipChange`
                if (ipChange != null && ipChange is IpChange) {
                    return ipChange.`ipc$dispatch`("2371addf", arrayOf<Any?>(this, buffer, fps, frameIndex)) as Boolean
                }

                // The buffer is read as ARGB_8888 pixels at the frame size requested in param.
                val bitmap = Bitmap.createBitmap(param.imgWidth, param.imgHeight, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(buffer)

                // List changes happen on queue 2, not on the thread that delivers the frame.
                ThreadManager.post(2, Runnable {
                    val ipChange = `$ipChange`
                    if (ipChange != null && ipChange is IpChange) {
                        ipChange.`ipc$dispatch`("5c510192", arrayOf<Any>(this))
                        return@Runnable
                    }

                    mBitmapCacheList.add(bitmap)
                    // The path is recorded now, while the file itself is written later by
                    // saveCache.
                    mResultList.add("${cacheDir}${File.separator}${frameIndex}${GenerateTaskConst.SUFFIX}")
                })

                mImageCount++
                return mImageCount >= mSingleFrameCount || isCancel
            }

            override fun onEnd() {
                val ipChange = `$ipChange`
                if (ipChange != null && ipChange is IpChange) {
                    ipChange.`ipc$dispatch`("efc72903", arrayOf<Any>(this))
                    return
                }

                ThreadManager.post(2, Runnable {
                    val ipChange = `$ipChange`
                    if (ipChange != null && ipChange is IpChange) {
                        ipChange.`ipc$dispatch`("5c510192", arrayOf<Any>(this))
                        return@Runnable
                    }

                    // On cancel, the head stays queued, nothing is saved and only onGenerateCancel
                    // is sent.
                    if (!isCancel) {
                        saveCache(cacheDir)
                        mTaskPathList.removeAt(0)
                        tryExecuteNextTask()
                        return@Runnable
                    }

                    callCancel()
                })
            }
        })
    }

    private fun createFrameParam(path: String): FrameParam {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            return ipChange.`ipc$dispatch`("403427f3", arrayOf<Any>(this, path)) as FrameParam
        }

        return FrameParam(path)
    }

    private fun getCacheDir(videoPath: String): String {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            return ipChange.`ipc$dispatch`("282c67ee", arrayOf<Any>(this, videoPath)) as String
        }

        // Example: for a path whose hashCode is -42 and a count of 5, the folder is "<frames
        // cache>/-42_5".
        return PathConfig.getMusicRecommendFramesCache() + File.separator + videoPath.hashCode() + "_" + mSingleFrameCount
    }

    @WorkerThread
    private fun saveCache(cacheDir: String) {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("2969cd6", arrayOf<Any>(this, cacheDir))
            return
        }

        //先写入regular目录，完成以后再重命名，是为了保证目录的下是完整数据
        val cacheDirRegular = cacheDir + GenerateTaskConst.TEMP
        // Images are written to the temporary folder and named by their position in
        // mBitmapCacheList, at quality 80.
        if (!FileUtil.isFileExist(cacheDirRegular)) {
            File(cacheDirRegular).mkdirs()
        }
        for (i in 0 until mBitmapCacheList.size) {
            val imagePath = "${cacheDirRegular}${File.separator}$i${GenerateTaskConst.SUFFIX}"
            BitmapUtil.saveBitmapToFileWithException(mBitmapCacheList[i], imagePath, 80)
        }

        val targetDir = cacheDirRegular.replace(GenerateTaskConst.TEMP, "")
        // Any existing target folder is deleted first, so the rename never merges with stale
        // frames.
        FileUtil.delete(targetDir)
        FileUtil.rename(cacheDirRegular, targetDir)
    }

    private fun loadCacheToResult(dir: String) {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("13126065", arrayOf<Any>(this, dir))
            return
        }

        // Adds each file that FileUtil.listFiles returns for dir; a null result adds nothing.
        val list = FileUtil.listFiles(File(dir), null, false)
        if (list != null) {
            for (file in list) {
                mResultList.add(file.absolutePath)
            }
        }
    }

    private fun callSuccess() {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("4adab1cc", arrayOf<Any>(this))
            return
        }

        ThreadManager.post(2, Runnable {
            val ipChange = `$ipChange`
            if (ipChange != null && ipChange is IpChange) {
                ipChange.`ipc$dispatch`("5c510192", arrayOf<Any>(this))
                return@Runnable
            }

            // The live mResultList is passed, not a copy.
            mCallback?.onGenerateSuccess(mResultList)
        })
    }

    private fun callCancel() {
        val ipChange = `$ipChange`
        if (ipChange != null && ipChange is IpChange) {
            ipChange.`ipc$dispatch`("af295eff", arrayOf<Any>(this))
            return
        }

        ThreadManager.post(2, Runnable {
            val ipChange = `$ipChange`
            if (ipChange != null && ipChange is IpChange) {
                ipChange.`ipc$dispatch`("5c510192", arrayOf<Any>(this))
                return@Runnable
            }

            mCallback?.onGenerateCancel()
        })
    }

}
