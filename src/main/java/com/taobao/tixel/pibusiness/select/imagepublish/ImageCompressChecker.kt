/*
 * Prepares local images for publishing by shrinking any file above 9437184 bytes and writing
 * rotated images out as new PNGs. checkImages decides whether any image needs this work. If none
 * does, it calls back at once. Otherwise it shows a loading dialog and runs CompressTask on
 * AsyncTask's serial executor. The task rewrites mediaPath on the same bean objects it was given,
 * then dismisses the dialog and calls back after 1500 ms.
 */
package com.taobao.tixel.pibusiness.select.imagepublish

import android.content.Context
import android.os.AsyncTask
import com.taobao.tao.log.TLog
import com.taobao.taopai.thread.UIPoster
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.dialog.DismissAwareListener
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.arch.buildTag
import com.taobao.tixel.pifoundation.util.ImageUtils2
import com.taobao.tixel.pimarvel.util.PathUtil
import top.zibin.luban.Luban
import java.io.File

class ImageCompressChecker(private val mContext: Context, private val mList: List<LocalImageBean>) {

    companion object

    interface CheckCallback {
        /**
         * hasCompressed is true only when the background task ran; images keeps the input order.
         */
        fun onCheckResult(hasCompressed: Boolean, images: ArrayList<LocalImageBean>)
    }

    private var loadingDialog: LoadingDialogController? = null

    /**
     * Dismissing the dialog also calls dismiss on the controller held by the checker.
     */
    private class ImagePublishDismissListener(private val checker: ImageCompressChecker) : DismissAwareListener {
        override fun onDismiss(dialog: android.content.DialogInterface) {
            checker.loadingDialog?.dismiss()
        }

        override fun onAfterDismiss() {
        }
    }

    private class CompressTask(private val checker: ImageCompressChecker, private val images: ArrayList<LocalImageBean>,
                               private val callback: CheckCallback, private val needsCompress: Boolean) : Runnable {

        override fun run() {
            // Example: a 10 MB file with no rotation exceeds 9437184 bytes and is only compressed,
            // so its mediaPath then points into the cover directory.
            for (bean in images) {
                val file = File(bean.mediaPath)
                // larger than 9 MB
                if (file.length() > 9437184) {
                    // ignoreBy is in KB
                    val compressedFiles = try {
                        // 9216 KB equals the 9437184-byte check above.
                        Luban.with(AppHolder.application)
                                .load(file)
                                .setTargetDir(PathUtil.getCoverDir())
                                .ignoreBy(9216)
                                .get()
                    } catch (e: Exception) {
                        // A failure is logged and leaves mediaPath unchanged, so the original file
                        // is delivered.
                        TLog.logi(buildTag(checker), "compress failed: " + e.message)
                        null
                    }
                    if (null != compressedFiles && compressedFiles.isNotEmpty()) {
                        val f = compressedFiles[0]
                        bean.mediaPath = f.absolutePath
                        TLog.logi(buildTag(checker), "compress path = " + bean.mediaPath)
                    }
                }
                // Rotation runs after compression, so it reads the compressed file if there is
                // one. The output name is the hash of bean.mediaPath, so each source file gets its
                // own output file.
                if (bean.mRotation != 0) {
                    // Example: a 5 MB photo with mRotation 90 skips compression and is only
                    // rotated, then saved as a PNG whose path replaces mediaPath.
                    val bitmap = ImageUtils2.rotateBitmap(ImageUtils2.decodeForScreen(bean.mediaPath), bean.mRotation)
                    val rotatePath = PathUtil.getSubVideoCoverPath(bean.mediaPath.hashCode().toString())
                    ImageUtils2.savePng(bitmap, rotatePath)
                    bean.mediaPath = rotatePath
                    TLog.logi(buildTag(checker), "image rotation path = " + bean.mediaPath)
                }
            }
            // UIPoster moves the dismissal and the callback to the UI thread, because this task
            // runs on the executor's thread.
            UIPoster.postDelayed({
                checker.loadingDialog?.dismiss()
                callback.onCheckResult(needsCompress, images)
            }, 1500L)
        }

    }

    fun checkImages(callback: CheckCallback) {
        val imageList = ArrayList<LocalImageBean>()
        var shouldCompress = false
        // The copy holds the same bean references as mList, so the caller's beans also see the
        // paths CompressTask rewrites.
        for (bean in mList) {
            imageList.add(bean)
            // File.length() is 0 for a missing file, so such a file only counts when it is
            // rotated.
            val file = File(bean.mediaPath)
            // larger than 9 MB or rotated
            if (file.length() > 9437184 || bean.mRotation != 0) {
                shouldCompress = true
            }
        }
        if (shouldCompress) {
            loadingDialog = LoadingDialogController(mContext, AppResources.StringRes2.image_auto_compress
                    , ImagePublishDismissListener(this))
            loadingDialog?.show()

            AsyncTask.SERIAL_EXECUTOR.execute(CompressTask(this, imageList
                    ,  callback, shouldCompress) )
        } else {
            // With nothing to change, the callback runs synchronously on the caller's thread with
            // false and the unchanged beans.
            callback.onCheckResult(shouldCompress, imageList)
        }
    }

}
