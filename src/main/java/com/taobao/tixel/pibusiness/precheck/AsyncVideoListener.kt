/*
 * Feeds the VIDEO-mode asyncCheckTask outcome into its PreCheckRunner: success and failure both
 * add this subtask's bit, 2, to the score before onSubtaskDone, so a failed check still counts
 * toward completion.
 */
package com.taobao.tixel.pibusiness.precheck

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener

class AsyncVideoListener(private val runner: PreCheckRunner) : TaskListener<JSONObject> {

    override fun onProgress(task: Task2<JSONObject>, progress: Float) {
        super.onProgress(task, progress)
    }

    override fun onFailure(task: Task2<JSONObject>, throwable: Throwable?) {
        Log.i("PreCheckerTask","VideoAsyncTask onTaskFailed ${throwable?.message}")
        runner.mException = throwable ?: runner.mException
        val
                map = runner.score + 2
        runner.score = map
        runner.onSubtaskDone()
    }

    override fun onSuccess(task: Task2<JSONObject>) {
        Log.i("PreCheckerTask","VideoAsyncTask onTaskSucceed ${JSONObject.toJSONString(task)}")
        runner.score += 2
        task.getResult()?.let {
            runner.results.putAll(it)
            // Unlike the other listeners, caches the runner's whole shared results object, not
            // just this task's output.
            runner.mTaskId?.let { it1 -> ResultCache.putCached(it1, runner.results) }
        }
        runner.onSubtaskDone()
    }

}
