/*
 * Takes the TTS results collected in the task data center and adds each generated audio file to
 * the timeline, starting at the start time of the word clip it was made for. The step returns
 * false at the first result whose word clip cannot be found, and any audio already added for
 * earlier results is not removed here.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator.result

import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.edit.tts.TTSResultBean
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClipHelper
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class AdjustWordDurationTask(private val baseEnv: EditorModelHolder) : AbsTaskStep() {
    override suspend fun execute(): Boolean {
        // The key must match the one each TTS step appends its result to; a missing list reads as
        // empty.
        val ttsResultBeans = getDataCenter().getList<TTSResultBean>("TTSResultList")
        // Defaults to true when the preference was never written. The same value is passed to
        // every clip added in the loop below.
        val autoAdjust = SharedPrefs.getBoolean2(AppHolder.context, "auto_adjust_word_duration", true)
        for (ttsResultBean in ttsResultBeans!!) {
            val wordClip = baseEnv.exporter.findClip<BaseClip>(ttsResultBean.wordClipId) ?: return false
            AudioClipHelper.addAudioFromSource(
                baseEnv.exporter,
                ttsResultBean.filePath,
                ttsResultBean.ttsName,
                wordClip.startTimeUs,
                ttsResultBean.durationUs,
                ttsResultBean.wordClipId,
                autoAdjust
            )
        }
        return true
    }
}
