/*
 * Tracks upload tasks by file path and relays their lifecycle events to client UploadCallback
 * listeners. New tasks go through addUploadTask into uploadTasks, and resumed ones through
 * breakpointTask into breakpointTasks. Each is then handed to a along with this object and the
 * main-looper handler. onStart, onProgress, onPause, onFailure and onSuccess convert the task and
 * broadcast it; onSuccess, onFailure and onCancel also drop it from the maps. Members of i not
 * overridden here are forwarded to uploaderManager.
 */
package com.taobao.tixel.magicwand.common.upload.remote

import android.os.Handler
import android.os.Looper
import android.os.RemoteCallbackList
import com.taobao.tixel.magicwand.base.matches
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.upload.UploadBreakpointTask
import com.taobao.tixel.magicwand.common.upload.UploadCallback
import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.brinoro.core.a
import com.brinoro.core.d
import com.brinoro.core.e
import com.brinoro.core.i
import com.brinoro.core.k
import com.brinoro.core.l
import java.util.concurrent.ConcurrentHashMap

class UploadImpl(private val uploaderManager: i) : i by uploaderManager, d {
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * RemoteCallbackList holds listeners from other processes and drops each one whose process
     * dies, so broadcasts skip dead clients.
     */
    private val callbacks: RemoteCallbackList<UploadCallback> = RemoteCallbackList()
    /**
     * Tasks from addUploadTask, keyed by file path; a second task for the same path replaces the
     * first entry.
     */
    private val uploadTasks: ConcurrentHashMap<String, UploadTask> = ConcurrentHashMap()

    // Tasks resumed from a breakpoint, keyed by file path
    private val breakpointTasks: ConcurrentHashMap<String, a> = ConcurrentHashMap()

    internal fun breakpointTask(breakpointTask: UploadBreakpointTask) {
        BusinessLog.logd(tagOf(), "begin breakpointTask: file = ${breakpointTask.filePath}")
        // The path is recorded before the task is handed over, so addUploadTask for the same path
        // is ignored from now on. The entry is removed in onSuccess, onFailure or onCancel.
        breakpointTasks[breakpointTask.filePath] = breakpointTask
        a(breakpointTask, this, handler, true)
    }

    /**
     * An a instance becomes a new UploadTask built from its fields plus the meta info's groupId,
     * empty when absent; any other task is cast to UploadTask.
     */
    internal fun convertToUploadTask(task: k?) = if (task is a)
        UploadTask(
            task.bizType,
            task.filePath,
            task.fileType,
            task.metaInfo as MutableMap<String, String>,
            task.metaInfo?.get("groupId").orEmpty()
        ) else task as UploadTask

    internal fun notifySingleTaskCallback(block: (cb: UploadCallback) -> Unit) {

        // beginBroadcast cannot be nested before finishBroadcast, so block must not trigger
        // another notify.
        val count = callbacks.beginBroadcast()
        // Listeners are called one after another on the calling thread; the finally block ends the
        // broadcast even if block throws, so a later notify can begin.
        try {
            BusinessLog.logd(tagOf(), "notifySingleTaskCallback: count = $count")
            for (i in 0 until count) {
                callbacks.getBroadcastItem(i)?.let(block)
            }
        } finally {
            callbacks.finishBroadcast()
        }
    }

    fun registerCallback(callback: UploadCallback) {
        callbacks.register(callback)
    }

    fun unregisterCallback(callback: UploadCallback) {
        callbacks.unregister(callback)
    }

    /**
     * While a resumed task is tracked for the same path, the new task is dropped with only a log
     * line; otherwise it is stored and handed to a.
     */
    fun addUploadTask(task: UploadTask) {
        if (breakpointTasks.containsKey(task.filePath)) {
            BusinessLog.logd(tagOf(), "task = ${task.filePath} is break uploading!!!")
        } else {
            BusinessLog.logd(tagOf(), "add upload task : task = ${task.mFilePath}")
            uploadTasks[task.filePath] = task
            a(task, this, handler, true)
        }
    }

    /**
     * Pauses the running tasks (added or resumed from a breakpoint) whose meta info holds every
     * entry of match.
     */
    fun pauseTasks(match: Map<String, String>) {
        (uploadTasks.values + breakpointTasks.values)
            .filter { matches(it.metaInfo, match) }
            .forEach { c(it) }
    }

    /**
     * Cancelling only clears tracking and notifies no listener; uploadTasks loses its entry for
     * the path whatever the task's type.
     */
    override fun onCancel(task: k) {
        BusinessLog.logd(tagOf(), "onCancel: ${task.filePath}")
        if (task is a) {
            breakpointTasks.remove(task.filePath)
        }
        uploadTasks.remove(task.filePath)
    }

    override fun onFailure(task: k, taskError: l) {
        BusinessLog.logd(
            tagOf(),
            "onFailure: ${task.filePath}, code = ${taskError.code}, errorInfo = ${taskError.info}"
        )

        if (task is a) {
            breakpointTasks.remove(task.filePath)
        }
        uploadTasks.remove(task.filePath)
        notifySingleTaskCallback {
            it.onFailure(convertToUploadTask(task), taskError.code, taskError.subcode, taskError.info)
        }
    }

    /**
     * Pausing notifies listeners but keeps the task tracked, so a paused resumed task still blocks
     * addUploadTask for its path.
     */
    override fun onPause(task: k) {
        BusinessLog.logd(tagOf(), "onPause: ${task.filePath}")

        notifySingleTaskCallback {
            it.onPause(convertToUploadTask(task))
        }
    }

    override fun onProgress(task: k, progress: Int) {
        BusinessLog.logd(tagOf(), "onProgress: ${task.filePath}, progress: $progress")

        notifySingleTaskCallback {
            it.onProgress(convertToUploadTask(task), progress)
        }
    }

    /**
     * Only logged; listeners hear nothing of a resume, and likewise nothing of onWait.
     */
    override fun onResume(task: k) {
        BusinessLog.logd(tagOf(), "onResume: ${task.filePath}")
    }

    override fun onStart(task: k) {
        BusinessLog.logd(tagOf(), "onStart: ${task.filePath}")

        notifySingleTaskCallback {
            it.onStart(convertToUploadTask(task))
        }
    }

    override fun onSuccess(task: k, taskResult: e) {
        BusinessLog.logd(
            tagOf(),
            "onSuccess: ${task.filePath}, bizResult = ${taskResult.bizResult}, " +
                    "fileUrl = ${taskResult.fileUrl}, monitor = ${taskResult.resultMap[""]}"
        )

        if (task is a) {
            breakpointTasks.remove(task.filePath)
        }
        uploadTasks.remove(task.filePath)

        // resultMap is copied into a new HashMap before listeners get it.
        notifySingleTaskCallback {
            it.onSuccess(
                convertToUploadTask(task),
                taskResult.bizResult,
                taskResult.fileUrl,
                HashMap<Any, Any>(taskResult.resultMap)
            )
        }
    }

    override fun onWait(task: k) {
        BusinessLog.logd(tagOf(), "onWait: ${task.filePath}")
    }

    /**
     * The callback reports every unfinished task, then resumes through breakpointTask those whose
     * meta info holds all of match and whose file exists and changed within 48 hours: a file
     * changed 10 hours ago resumes, one changed 50 hours ago goes to b.
     */
    fun checkUnfinishedTasksAndRecover(bizCode: String, match: Map<String, String>) {
        a(bizCode, UnfinishedTaskCallback(this, bizCode, match), handler)
    }
}
