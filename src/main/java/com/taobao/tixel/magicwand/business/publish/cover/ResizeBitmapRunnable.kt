/*
 * Writes a bitmap to a uniquely named file in the video cover directory. It then reports the save
 * outcome, the path and the bitmap size to the presenter on the UI thread.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.graphics.Bitmap
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.magicwand.common.view.widget.expandabletextview.UUIDUtils
import com.taobao.tixel.util.thread.task.Task

internal class ResizeBitmapRunnable(
    private val presenter: CoverSelectPresenter,
    private val bitmap: Bitmap
) : Runnable {

    override fun run() {
        val outputPath = PathConfig.getVideoCoverDir() + UUIDUtils.getUuid() + presenter.SUFFIX
        val saved = BitmapUtil.saveBitmapToFile(bitmap, outputPath)
        // The size is read into plain ints before the UI-thread task is built.
        val width = bitmap.width
        val height = bitmap.height
        // notifyResult runs even when saving failed: saved is then false, but the path is still
        // passed along.
        val task = Task.createBuilder(Runnable {
            presenter.notifyResult(saved, outputPath, width, height)
        }).runUIThread(true).build()
        task.start()
    }
}
