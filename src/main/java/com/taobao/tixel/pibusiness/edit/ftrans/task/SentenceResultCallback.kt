/*
 * Receives the transcription result for one FTransConfig during a SentenceTaskChain run. On
 * success it appends a SentencesCache to the data center's "SentencesList" and hands the same
 * helper and continuation back to the chain, which starts the next config. On failure it cleans up
 * the helper and resumes with false, which ends the whole run.
 */
package com.taobao.tixel.pibusiness.edit.ftrans.task

import com.taobao.tixel.pibusiness.common.taoaudio.ftrans.FTransHelper
import com.taobao.tixel.magicwand.common.taoaudio.ftrans.FTransResultBean
import com.taobao.tixel.pibusiness.common.taoaudio.ftrans.FTransResultListener
import com.taobao.tixel.pibusiness.edit.ftrans.FTransConfig
import com.taobao.tixel.pibusiness.edit.ftrans.SentencesCache
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SentenceResultCallback(
    private val owner: SentenceTaskChain,
    private val taskInfo: FTransConfig,
    private val transcoder: FTransHelper,
    private val continuation: Continuation<Boolean>
) : FTransResultListener {

    override fun onResult(sentences: List<FTransResultBean.Sentence>, success: Boolean) {
        if (success) {
            // 获取保存的结果列表
            val sentencesList = owner.getDataCenter()
                .get("SentencesList") as ArrayList<SentencesCache>
            // 添加当前的结果
            sentencesList.add(
                SentencesCache(taskInfo.cutDurationUs, taskInfo.speed, sentences)
            )
            // 保存到数据中心
            owner.getDataCenter().set("SentencesList", sentencesList)
            // 处理下一个任务
            owner.processTask(transcoder, continuation)
        } else {
            transcoder.cleanUp()
            // The continuation is resumed exactly once per run, here or in processTask.
            continuation.resume(false)
        }
    }
}
