/*
 * Handles the result of a single-clip synthesis. onStart shows the loading dialog. On completion
 * it closes the dialog and records the duration under the file path, which lets a later request
 * for the same text and tone skip synthesis. It plays the file only when applyAll is set, then
 * reports one result. On error it closes the dialog, logs, toasts and reports onFailed.
 */
package com.taobao.tixel.magicwand.business.edit.tts

import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.word.tts.TTSResultBean
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.util.ToastUtils

class GenerateCallback internal constructor(private val manager: TtsManager,
                       private val applyAll: Boolean,
                       private val ttsBean: TtsItem,
                       private val listener: TtsManager.TtsCallback?) : EncoderCallback {
    override fun onStart() {
        manager.showDialog()
    }

    override fun onEncodeFinished(filePath: String, duration: Long) {
        manager.dismissDialog()
        manager.audioDurations[filePath] = duration
        if (applyAll) manager.cache.play(filePath)

        val ttsWord =
            TTSResultBean(manager.currentClipId, ttsBean.title, filePath, duration)
        listener?.onSuccess(listOf(ttsWord))
    }

    override fun onError(errorCode: Int) {
        manager.dismissDialog()
        TLog.loge("deepediting", manager.TAG, "onEncodeFail errorCode = $errorCode")
        ToastUtils.toastShowOnceResId(manager.getContext(), R.string.build_audio_success_fail)
        listener?.onFailed()

    }

}
