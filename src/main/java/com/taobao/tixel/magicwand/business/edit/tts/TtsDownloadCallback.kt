/*
 * Drives serial synthesis one clip at a time. Each completion removes the finished clip, stores
 * its duration on matching results and refreshes the progress text. It then calls generateWordList
 * again, which starts the new head of the pending list or, once the list is empty, reports every
 * result and closes the dialog. Unlike DownloadCallback, this callback does not post to the main
 * thread.
 */
package com.taobao.tixel.magicwand.business.edit.tts

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.magicwand.business.edit.word.tts.TTSResultBean
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogView
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import kotlin.jvm.internal.Ref

class TtsDownloadCallback internal constructor(private val manager: TtsManager,
                          private val pendingClips: MutableList<WordItem>,
                          private val wordClip: WordItem,
                          private val wordResults: MutableList<TTSResultBean>,
                          private val progressText: Ref.ObjectRef<String>,
                          private val dialogView: StateDialogView?,
                          private val ttsBean: TtsItem,
                          private val listener: TtsManager.TtsCallback?) : EncoderCallback {

    override fun onStart() {}

    override fun onEncodeFinished(filePath: String, duration: Long) {
        // 从待处理列表移除
        pendingClips.remove(wordClip)

        // 更新结果
        wordResults.forEach { result ->

            if (result.filePath == filePath) {
                result.durationUs = duration
            }
        }

        // 更新进度
        progressText.element = ResourceUtils.getString(R.string.audio_downloading) +
                "(" + manager.countUndownloaded(wordResults, pendingClips) + "/" + wordResults.size + ")"
        dialogView?.setText(progressText.element)

        // Re-entering generateWordList forms the loop. Three pending clips shrink to 2, then 1,
        // then 0, and the call at 0 reports success.
        manager.generateWordList(ttsBean, wordResults, pendingClips, listener)

    }

    /**
     * An error ends the chain, so the remaining pending clips are never synthesized.
     */
    override fun onError(errorCode: Int) {
        manager.dismissDialog()
        listener?.onFailed()
    }
}
