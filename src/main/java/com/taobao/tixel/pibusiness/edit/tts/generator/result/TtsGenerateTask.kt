/*
 * Runs one text-to-speech request as a suspending task step and finishes only when the generator's
 * callback resumes it. A generatorType of 3 selects the local generator with a default TtsConfig,
 * and any other value selects the HuoShan generator. The audio is written to ttsResult.filePath.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator.result

import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.edit.tts.TTSResultBean
import com.taobao.tixel.pibusiness.edit.tts.generator.HuoShanTTSGenerator
import com.taobao.tixel.pibusiness.edit.tts.generator.LocalTTSGenerator
import com.taobao.tixel.pibusiness.edit.tts.generator.TtsConfig
import com.taobao.tixel.pibusiness.edit.tts.generator.TtsRequester
import kotlin.coroutines.suspendCoroutine

class TtsGenerateTask(private val tone:String,private val generatorType:Int,private val word:String,val ttsResult:TTSResultBean) : AbsTaskStep() {
    private var generator: TtsRequester

    override suspend fun execute(): Boolean {
        return generate()
    }

init {
    generator = if (generatorType == 3) {
        LocalTTSGenerator().also {
            it.setConfig(TtsConfig())
        }
    } else
        HuoShanTTSGenerator()
}

    /**
     * TtsGenerateCallback receives both the continuation and this task, and its result becomes the
     * return value of execute. If it never resumes, the step stays suspended.
     */
    private suspend fun generate(): Boolean = suspendCoroutine { coroutine ->
        val callback = TtsGenerateCallback(coroutine, this)
        generator.request(tone, word, ttsResult.filePath, callback)
    }
}
