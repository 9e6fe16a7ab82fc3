/*
 * Applies one parallel synthesis result on the main thread, so the pending list, results and
 * dialog shared by every task are changed there. Completion drops this task's clip from the
 * pending list, sets the duration on matching results and refreshes the progress text. When
 * nothing is pending, it reports every result and closes the dialog. A failure reports onFailed
 * and closes the dialog.
 */
package com.taobao.tixel.magicwand.business.edit.tts

import android.os.Handler
import android.os.Looper
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.magicwand.common.utils.ResourceUtils

class DownloadCallback internal constructor(private val task: DownloadTask) : EncoderCallback {

    override fun onStart() {}

    override fun onEncodeFinished(filePath: String, duration: Long) {
        Handler(Looper.getMainLooper()).post {
            task.pendingClips.remove(task.wordClip)

            // Results are matched by path, not clip. Clips with the same text and tone share one
            // path, so all of them get this duration.
            task.wordResults.forEach { result ->

                if (result.filePath == filePath) {
                    result.durationUs = duration
                }
            }

            // 更新进度
            task.progressText.element = ResourceUtils.getString(R.string.audio_downloading) +
                    "(" + task.manager.countUndownloaded(task.wordResults, task.pendingClips) + "/" + task.wordResults.size + ")"
            task.dialogView?.setText(task.progressText.element)

            // Only the task that empties the shared pending list reports success.
            if (task.pendingClips.isEmpty()) {
                task.listener?.onSuccess(task.wordResults)
                task.manager.dismissDialog()
            }
        }
    }

    override fun onError(errorCode: Int) {
        Handler(Looper.getMainLooper()).post {
            task.listener?.onFailed()
            task.manager.dismissDialog()
        }
    }
}
