/*
 * Transcribes a list of audio configs one at a time with a single FTransHelper, suspending execute
 * until the sequence ends. processTask starts one config, and SentenceResultCallback calls it
 * again after each success, so configs run strictly in order. The run resumes true once the list
 * is empty and false on the first failure.
 */
package com.taobao.tixel.pibusiness.edit.ftrans.task

import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.pibusiness.common.taoaudio.ftrans.FTransHelper
import com.taobao.tixel.pibusiness.edit.ftrans.FTransConfig
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SentenceTaskChain(taskInfos: List<FTransConfig>) : AbsTaskStep() {

    /**
     * A copy, so consuming configs never changes the caller's list. Each run empties it, so a
     * second execute resumes true at once.
     */
    private val taskList: MutableList<FTransConfig> = ArrayList(taskInfos)

    override suspend fun execute(): Boolean {
        return runTasks()
    }

    private suspend fun runTasks(): Boolean {
        return suspendCoroutine { c ->
            processTask(FTransHelper(), c)
        }
    }

    internal fun processTask(helper: FTransHelper, c: Continuation<Boolean>) {
        // 已经处理完所有的任务了
        if (taskList.isEmpty()) {
            helper.cleanUp()
            c.resume(true)
            return
        }

        // 取出任务配置
        val taskInfo = taskList.removeAt(0)

        // 设置回调
        val callback = SentenceResultCallback(this, taskInfo, helper, c)
        // The listener is replaced before starting, so each result reaches a callback bound to its
        // own config.
        helper.setResultListener(callback)

        // 开始转写
        helper.startFTrans(taskInfo.audioPath)
    }
}
