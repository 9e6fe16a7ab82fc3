/*
 * Feeds the IMAGE-mode asyncCheckTask outcome into its PreCheckRunner, adding bit 1 to the score
 * on success or failure before onSubtaskDone and merging any success result into the shared
 * results.
 */
package com.taobao.tixel.pibusiness.precheck

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener

class ImageTaskListener(private val runner: PreCheckRunner): TaskListener<JSONObject> {

    override fun onProgress(task: Task2<JSONObject>, progress: Float) {
        super.onProgress(task, progress)
    }

    override fun onFailure(task: Task2<JSONObject>, throwable: Throwable?) {
        Log.i("PreCheckerTask","ImageTask onTaskFailed ${throwable?.message}")
        // A null throwable keeps the previously stored error, so the runner ends up reporting the
        // last non-null failure.
        runner.mException = throwable ?: runner.mException
        runner.score += 1
        runner.onSubtaskDone()
    }

    override fun onSuccess(task: Task2<JSONObject>) {
        Log.i("PreCheckerTask","ImageTask onTaskSucceed ${JSONObject.toJSONString(task)}")
        val map = runner.score + 1
        runner.score = map
        task.getResult()?.let {
            runner.results.putAll(it)
        }
        runner.onSubtaskDone()
    }
}
