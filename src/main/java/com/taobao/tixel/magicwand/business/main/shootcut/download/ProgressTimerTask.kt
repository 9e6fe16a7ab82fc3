/*
 * Serves as the timer body that downloadMultiFile4Edit runs every 250 ms. It estimates combined
 * progress from the shared results and hands a ProgressUpdater to ThreadUtils.post. Nothing is
 * posted while the dialog reference is still empty.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

import android.app.Dialog
import com.taobao.tixel.util.thread.ThreadUtils
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * 进度条回调
 */
class ProgressTimerTask(private val results: List<DownloadResult>,
                        private val dialogRef: Ref.ObjectRef<Dialog?>,
                        val listener: DownloadListener2) : TimerTask() {

    override fun run() {
        val progress = ShootCutMultiDownloader.estimateProgress(results)

        dialogRef.element?.let {
            ThreadUtils.post(2, ProgressUpdater(it, this, progress))
        }
    }
}
