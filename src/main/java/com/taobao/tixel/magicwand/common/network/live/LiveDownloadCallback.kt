/*
 * Wraps a download task's listener, showing the loading dialog on start, writing the percentage
 * into it during progress, and dismissing it on finish or error. Every event is also forwarded to
 * the optional caller listener, and a finished download then gets its playlist checked.
 */
package com.taobao.tixel.magicwand.common.network.live

import android.app.Dialog
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pimarvel.download.TaskListener

class LiveDownloadCallback(
        private val dialog: Dialog,
        private val listener: TaskListener?,
        private val liveBean: LiveBean)
    : TaskListener {

    override fun onError(code: Int, message: String?) {
        dialog.dismiss()
        listener?.onError(code, message)
    }

    override fun onProgress(progress: Float) {
        listener?.onProgress(progress)
        if (dialog.isShowing) {
            val view = dialog.findViewById<TextView>(R.id.common_dialog_progress)
            // Progress is a fraction that is truncated, e.g. 0.456 becomes 45 and shows "45%".
            view.text = (progress * 100).toInt().toString() + "%"
        }
    }

    override fun onStart() {
        dialog.show()
        listener?.onStart()
    }

    override fun onFinish(path: String?) {
        dialog.dismiss()
        listener?.onFinish(path)

        // Runs after the caller has been told of the finish, so the check never delays it.
        LiveHelper.checkM3u8Async(path, liveBean)
    }

}
