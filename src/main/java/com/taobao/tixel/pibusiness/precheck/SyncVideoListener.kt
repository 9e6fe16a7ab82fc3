/*
 * Feeds the syncCheckTask outcome into its PreCheckRunner, adding bit 4 to the score on success or
 * failure before onSubtaskDone and merging any success result into the shared results.
 */
package com.taobao.tixel.pibusiness.precheck

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener

class SyncVideoListener(private val runner: PreCheckRunner):TaskListener<JSONObject> {

    override fun onProgress(task: Task2<JSONObject>, progress: Float) {
        super.onProgress(task, progress)
    }

    override fun onFailure(task: Task2<JSONObject>, throwable: Throwable?) {
        Log.i("PreCheckerTask","VideoSyncTask onTaskFailed ${throwable?.message}")
        runner.mException = throwable ?: runner.mException
        runner.score += 4
        runner.onSubtaskDone()
    }

    override fun onSuccess(task: Task2<JSONObject>) {
        Log.i("PreCheckerTask","VideoSyncTask onTaskSucceed ${JSONObject.toJSONString(task)}")
        runner.score += 4
        task.getResult()?.let {
            // putAll overwrites any key another subtask already set, so the later subtask's value
            // wins.
            runner.results.putAll(it)
        }
        runner.onSubtaskDone()
    }

}
