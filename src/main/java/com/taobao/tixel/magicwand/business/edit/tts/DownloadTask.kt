/*
 * A Runnable carrying what one clip's parallel synthesis needs. run sends the clip text to the
 * Huoshan generator with a DownloadCallback that reads the shared pending list, results, progress
 * holder, dialog view and listener back through this task.
 */
package com.taobao.tixel.magicwand.business.edit.tts

import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.magicwand.business.edit.word.tts.TTSResultBean
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogView
import kotlin.jvm.internal.Ref

internal class DownloadTask(val wordClip: WordItem, val outputPath: String, val manager: TtsManager, val ttsBean: TtsItem, val pendingClips: MutableList<WordItem>, val wordResults: MutableList<TTSResultBean>, val progressText: Ref.ObjectRef<String>, val dialogView: StateDialogView?, val listener: TtsManager.TtsCallback?) :
    Runnable {
    override fun run() {
        manager.huoShanGenerator.synthesize(ttsBean.toneId, wordClip.text, outputPath, DownloadCallback(this))
    }
}
