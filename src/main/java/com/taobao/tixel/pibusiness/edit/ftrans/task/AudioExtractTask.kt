/*
 * Runs audio extraction as a suspending task step. It passes the config's video path and start and
 * end times to an AudioExtractor, and execute returns only when the AudioExtractCallback holding
 * the continuation resumes it.
 */
package com.taobao.tixel.pibusiness.edit.ftrans.task

import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.common.taoaudio.extract.AudioExtractor
import com.taobao.tixel.pibusiness.edit.ftrans.FTransConfig
import kotlin.coroutines.suspendCoroutine

class AudioExtractTask(val bean: FTransConfig) : AbsTaskStep() {

    override suspend fun execute(): Boolean {
        return extractAudio()
    }

    private suspend fun extractAudio(): Boolean {
        // If the callback never resumes c, execute never returns.
        return suspendCoroutine { c ->
            AudioExtractor().apply {
                extract(
                    bean.mVideoPath,
                    bean.mStartTimeUs,
                    bean.mEndTimeUs,
                    AudioExtractCallback(c, this@AudioExtractTask)
                )
            }
        }
    }
}
