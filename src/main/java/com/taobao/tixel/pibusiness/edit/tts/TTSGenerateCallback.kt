/*
 * Connects synthesis events to TTSManager. On start it shows the loading dialog. On save it hides
 * the dialog, caches the file's duration and plays the file. On error it hides the dialog, logs
 * the code and shows a toast.
 */
package com.taobao.tixel.pibusiness.edit.tts

import com.taobao.tao.log.TLog
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.audio.EncoderListener
import com.taobao.tixel.pifoundation.util.ToastUtils

class TTSGenerateCallback(val manager: TTSManager) : EncoderListener {
    override fun onFileSaved(filePath: String, durationUs: Long) {
        manager.dismissLoadingDialog()
        // This cache lets a later request for the same path skip synthesis.
        manager.fileDurations[filePath] = durationUs
        manager.playHelper.playFile(filePath)
    }

    override fun onEncodeStart() {
        manager.createLoadingDialog()
    }

    override fun onError(errorCode: Int) {
        manager.dismissLoadingDialog()
        TLog.loge("deepediting", manager.tag, "playTTS onEncodeFail errorCode = $errorCode")
        ToastUtils.toastShowOnceById(manager.getContext(), R.string.build_audio_success_fail)
    }
}
