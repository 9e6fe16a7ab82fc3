/*
 * Generates videos for an item through remote requests and stores the result locally. run returns
 * a cached result when loadItem succeeds. Otherwise it submits a request, polls the task status
 * every two seconds, downloads each project zip one at a time, and persists the item once nothing
 * has failed. The steps share three pieces of state: taskId, the active flag that drives polling,
 * and throwable, which is the only error signal. Companion helpers let outside callbacks set
 * taskId, pass in query results and report errors. validateParams must run before run, because
 * itemId is force-unwrapped.
 */
package com.taobao.tixel.pibusiness.scriptgen

import com.taobao.tixel.pibusiness.scriptgen.ScriptGenManager

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.base.request.MtopApi
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskBuilder
import com.taobao.tixel.gear.digest.GearLog
import com.taobao.tixel.gear.extern.download.DownloadFileTask
import kotlinx.coroutines.delay
import java.io.File
import kotlin.coroutines.suspendCoroutine

class ScriptGenVideoTask : Task2<JSONObject>() {

    private var taskId: String? = null
    private var itemId: String? = null
    private var source: String = "qnApp"
    private var active = true

    init {
        // Starts with an empty object so that checkResults has a result to fill in.
        setResult(JSONObject())
    }

    private fun checkResults(results: JSONArray) {
        // An empty result list counts as still in progress, so polling continues.
        if (results.size <= 0) {
            active = true
            return
        }
        var successCount = 0
        for (i in 0 until results.size) {
            val result = results.getJSONObject(i)
            val statusCode = result.getIntValue("status")
            val url = result.getString("projectUrl")
            // Statuses 0 and 2 mean the task is still running, so the loop stops scanning and
            // polling continues. Statuses 3 and 10 count as done when projectUrl is non-empty. Any
            // other status ends polling with an error carrying the whole array.
            when (statusCode) {
                0 -> {
                    active = true
                    return
                }
                2 -> {
                    active = true
                    return
                }
                3,
                10 -> {
                    if (TextUtils.isEmpty(url)) {
                        // The loop goes on scanning after this error, but run stops polling
                        // because throwable is now set.
                        setThrowable(Throwable("projectUrl is null"))
                    } else {
                        ++successCount
                    }
                }
                else
                -> {
                    active = false
                    setThrowable(Throwable(results.toJSONString()))
                    return
                }
            }
        }
        // For example, statuses [3, 10] with both URLs present give successCount 2 == size 2, so
        // active becomes false and the results are stored under "result".
        active = successCount < results.size
        if (successCount >= results.size) {
            getResult()?.apply {
                put("taskId", taskId)
                put("result", results)
            }
        }
    }

    override fun buildResultJson(obj: JSONObject?): JSONObject? {
        return obj
    }

    override fun cancel() {
        super.cancel()
        // Setting active to false makes the polling loop in run break after the current query.
        active = false
    }

    /**
     * Suspends until ScriptGenDownloadListener resumes the coroutine. The Boolean it returns
     * carries no success information; failures appear in throwable instead.
     */
    suspend fun suspendDownloadProject(projectInfo: JSONObject): Boolean = suspendCoroutine {
        val url = projectInfo.getString("projectUrl")
        val projectId = projectInfo.getString("projectId")
        // Needs itemId from validateParams and a projectId in projectInfo; either one being null
        // throws.
        val itemDir = ScriptGenManager.getProjectPath(itemId!!, projectId!!)
        val zipPath = File(itemDir, "project.zip").absolutePath
        GearLog.logd("ScriptGenVideoTask", "download begin: url[$url] path[$zipPath]")

        val task = DownloadFileTask.createTask(true)
                .putParam("path", zipPath)
                .putParam("url", url)
                .build()
        GearManager.schedule(task, ScriptGenDownloadListener(
                it,
                itemDir,
                zipPath,
                this,
                projectInfo
        ))
    }

    suspend fun suspendQuery(): Boolean = suspendCoroutine {
        GearLog.logd("ScriptGenVideoTask", "query begin")
        val params = JSONObject()
        params.put("taskId", taskId)
        params.put("source", source)

        MtopApi.request(
                "mtop.alibaba.tspeditor.itemGenVideo.getTaskByTaskId",
                params,
                QueryResponseCallback(it, this),
                QueryErrorCallback(it, this))
    }

    suspend fun suspendSubmit(): Boolean = suspendCoroutine {
        GearLog.logd("ScriptGenVideoTask", "submit begin")
        // Registers the current result JSON under itemId before the request is sent.
        ScriptGenManager.putItem(itemId!!, resultJson()!!)

        val params = JSONObject()
        params.put("itemId", itemId)
        params.put("source", source)
        params.put("composeMode", 1)

        MtopApi.request(
                "mtop.alibaba.tspeditor.itemGenVideo.submitPlanRequest",
                params,
                SubmitResponseCallback(it, this),
                SubmitErrorCallback(it, this))
    }

    override fun validateParams(params: JSONObject): Boolean {
        params.run {
            // When "source" is missing, the default "qnApp" is kept.
            getString("source")?.apply {
                source = this
            }
            itemId = getString("itemId")
        }

        // source starts non-null, so this fails only for an explicitly empty source or a missing
        // or empty itemId.
        return !source.isNullOrEmpty() && !itemId.isNullOrEmpty()
    }

    override suspend fun run() {
        // A locally stored item skips the submit, polling and download steps entirely.
        if (ScriptGenManager.loadItem(itemId!!)) {
            setResult(ScriptGenManager.getItem(itemId!!))
            return
        }
        suspendSubmit()
        // If the submit fails or returns no taskId, run ends without polling.
        if (throwable != null || TextUtils.isEmpty(taskId)) {
            return
        }

        delay(2000)
        // poll the task status until it is finished, failed or timed out
        for (index in 0 until 20) {
            suspendQuery()
            if (!active || throwable != null) {
                break
            }
            // Index 19 is the final query, so an item still in progress after it is marked as
            // timed out.
            if (index >= 19) {
                GearLog.logd("ScriptGenVideoTask", "query over time")
                setThrowable(Throwable("query over time"))
                break
            }
            delay(2000)
        }
        // The "result" array exists only when checkResults saw every entry succeed, so a failed or
        // timed-out poll downloads nothing.
        getResult()?.getJSONArray("result")?.apply {
            for (index in 0 until size) {
                suspendDownloadProject(getJSONObject(index))
                if (throwable != null) {
                    break
                }
            }
        }
        // The item is persisted only when polling and every download finished without an error.
        if (throwable == null) {
            resultJson()?.put("taskStatus", true)
            ScriptGenManager.persistItem(itemId!!)
        }
    }

    companion object {
        fun newRequest(inMainThread: Boolean): TaskBuilder {
            return TaskBuilder()
                    .setName("scriptGenVideoTask")
                    .setRunInMainThread(inMainThread)
        }

        fun onResults(task: ScriptGenVideoTask, results: JSONArray) {
            task.checkResults(results)
        }

        fun setTaskId(task: ScriptGenVideoTask, id: String?) {
            task.taskId = id
        }

        fun reportError(task: ScriptGenVideoTask, error: Throwable) {
            task.setThrowable(error)
        }
    }
}
