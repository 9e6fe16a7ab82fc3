/*
 * Delivers one progress value. It always reports the value to the timer task's listener, then
 * writes it as a truncated percentage only while the dialog is showing, so 0.379 shows as 37%.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.taobao.tixel.magicwand.R

internal class ProgressUpdater(private val dialog: Dialog,
                              private val owner: ProgressTimerTask,
                              private val progress: Float) : Runnable {

    override fun run() {
        // 多视频下载进度
        owner.listener.onProgress(progress)
        if (dialog.isShowing) {
            (dialog.findViewById<View>(R.id.common_dialog_progress) as TextView).text = "${(progress * 100).toInt()}%"
        }
    }
}
