/*
 * Binds to an upload service on first use, holds back calls made before the binding completes, and
 * spreads the service's callbacks to registered listeners. uploadTask, pauseTasks and
 * checkUnfinishedTask wrap their service call in a DeferredAction. That action runs at once when
 * connected, or otherwise waits in pendingActions until UploadServiceConnection drains the list.
 * Service callbacks reach UploadCallbackClient, which updates the recorded task's status and posts
 * each task listener's callback separately. On progress or success it also recomputes group
 * progress from taskRecords for the progress listeners.
 */
package com.taobao.tixel.magicwand.common.upload.local

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.RemoteException
import android.util.Log
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.upload.IUploadService
import com.taobao.tixel.magicwand.common.upload.UploadCallback
import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.upload.remote.RemoteUploadService
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.util.thread.ThreadUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object UploadCenter : UploadListeners {

    /**
     * Copy-on-write lists let listeners register or unregister while a notification loop iterates
     * a snapshot.
     */
    private val singleTaskCallbacks: CopyOnWriteArrayList<UploadListeners.TaskListener> =
            CopyOnWriteArrayList<UploadListeners.TaskListener>()
    private val groupCallbacks: CopyOnWriteArrayList<UploadListeners.ProgressListener> =
            CopyOnWriteArrayList<UploadListeners.ProgressListener>()
    /**
     * Last computed state per group id. Once a group is Waiting (progress 100),
     * calculateGroupProgress skips it from then on, so no further progress is sent for that group.
     */
    private val groupProgressStates = ConcurrentHashMap<String, UploadStatus>()

    private fun calculateGroupProgress() {
        // Every recorded group is recomputed and notified on each call, not only the group of the
        // task that changed, even if its value did not move.
        taskRecords.values.groupBy { it.groupId }
                .forEach { (groupId, tasks) ->
                    if (groupProgressStates[groupId] == Waiting) {
                        return@forEach
                    }
                    val total = tasks.sumOf { it.fileLength }

                    val uploading = tasks.filter { it.uploadStatus is Uploading }
                    var tmpUploadingSize = 0.toLong()

                    uploading.forEach {
                        // Partly uploaded bytes are file length times percent, truncated to Long
                        // after each addition: a 3000-byte file at Uploading(50) adds 1500.
                        tmpUploadingSize = (tmpUploadingSize + it.fileLength * (it.uploadStatus as Uploading).progress / 100.0).toLong()
                    }
                    // Waiting is the status onSuccess sets, so these files count in full. Files
                    // marked Success (set in onFailure) or Cancelled add zero bytes.
                    val finished = tasks.filter { it.uploadStatus is Waiting }
                    val finishedTotal = finished.sumOf { it.fileLength }
                    val uploadingTotal = tmpUploadingSize.toLong()
                    // Example: a 1000-byte file in Waiting and a 3000-byte file at 50% give (1000
                    // + 1500) / 4000 * 100 = 62.5, truncated to 62. With a total of 0 the ratio is
                    // NaN and toInt() gives 0.
                    val progress = (((finishedTotal + uploadingTotal) / total.toDouble() * 100).toInt())

                    // Only exactly 100 marks the group finished, which is the state the skip check
                    // above reads.
                    groupProgressStates[groupId] = if (progress == 100) {
                        Waiting
                    } else {
                        Uploading(progress)
                    }

                    Log.d(tagOf(this), " 总的下载进度： progress = $progress, finishedTaskTotalSize = $finishedTotal, uploadingTaskTotalSize = $uploadingTotal, totalSize = $total")
                    notifyGroupCallbacks({ it.onBizProgress(groupId, progress) })
                }
    }

    override fun registerTaskListener(callback: UploadListeners.TaskListener) {
        singleTaskCallbacks.add(callback)
    }

    override fun registerProgressListener(callback: UploadListeners.ProgressListener) {
        groupCallbacks.add(callback)
    }

    override fun unregisterTaskListener(callback: UploadListeners.TaskListener) {
        singleTaskCallbacks.remove(callback)
    }

    override fun unregisterProgressListener(callback: UploadListeners.ProgressListener) {
        groupCallbacks.remove(callback)
    }

    private fun notifySingleTaskCallbacks(action: (UploadListeners.TaskListener) -> Unit) {
        BusinessLog.logd(tagOf(this), "notifySingleTaskCallback: count = ${singleTaskCallbacks.size}")
        // Each listener gets its own Runnable handed to ThreadUtils.post, all carrying the same
        // action.
        singleTaskCallbacks.forEach { singleTaskCallback ->
            ThreadUtils.post(2, SingleTaskCallbackRunnable(singleTaskCallback, action))
        }
    }

    private fun notifyGroupCallbacks(action: (UploadListeners.ProgressListener) -> Unit) {
        groupCallbacks.forEach { groupCallback ->
            ThreadUtils.post(2, GroupCallbackRunnable(groupCallback, action))
        }
    }

    /**
     * Keyed by filePath, and entries are added only in onTasksRestored. Status updates for paths
     * never restored fall through the ?. calls and change nothing.
     */
    private val taskRecords = ConcurrentHashMap<String, UploadTask>()

    /**
     * 先 [TaskCallbackRouter.registerSingleTask] 然后才会再 [UploadCenter.uploadTask]
     * 这里针对外部的功能是进度回调
     * */
    internal class UploadCallbackClient : UploadCallback.UploadCallbackAdapter() {
        // Failure is recorded as the Success status. Group progress is not recomputed here, so the
        // failed file drops to zero bytes only at the next progress or success callback.
        override fun onFailure(task: UploadTask, errorCode: String, subCode: String, errorInfo: String) {
            BusinessLog.logd(tagOf(this), "onFailure: ${task.filePath}, code = $errorCode, errorInfo = $errorInfo")
            taskRecords[task.filePath]?.uploadStatus = Success

            notifySingleTaskCallbacks { it.onFailure(task, UploadTaskError(errorCode, subCode, errorInfo)) }
        }

        override fun onSuccess(task: UploadTask, bizResult: String, fileUrl: String, customParams: MutableMap<Any, Any>?) {
            BusinessLog.logd(tagOf(this), "onSuccess: ${task.filePath}, bizResult = $bizResult")
            taskRecords[task.filePath]?.uploadStatus = Waiting

            @Suppress("UNCHECKED_CAST")
            val resultMap = (customParams ?: mutableMapOf()) as Map<String, String>
            notifySingleTaskCallbacks { it.onSuccess(task, UploadTaskResult(bizResult, fileUrl, resultMap)) }
            // Recomputed after the listeners' success callbacks are posted, so the group progress
            // for this event is posted after them.
            calculateGroupProgress()
        }

        override fun onStart(task: UploadTask) {
            notifySingleTaskCallbacks { it.onStart(task) }
        }

        override fun onProgress(task: UploadTask, progress: Int) {
            Log.d(tagOf(this), "onProgress: ${task.filePath}, progress: $progress")
            taskRecords[task.filePath]?.uploadStatus =
                    Uploading(progress)

            notifySingleTaskCallbacks { it.onProgress(task, progress) }
            calculateGroupProgress()
        }

        // Cancellation only updates the record. No listener is notified and group progress is not
        // recomputed.
        override fun onCancelled(task: UploadTask) {
            taskRecords[task.filePath]?.uploadStatus =
                    Cancelled
        }

        override fun onTasksRestored(key: String?, tasks: MutableList<UploadTask>?) {
            // A null list is ignored. Paths already recorded keep their current status, and new
            // ones start at Uploading(0) so they count as 0% until progress arrives.
            tasks?.forEach { task ->
                if (taskRecords.containsKey(task.filePath)) {
                    return@forEach
                }
                val path = task.filePath
                task.uploadStatus = Uploading(0)
                taskRecords[path] = task
            }
        }

    }

    /**
     * 用于将请求缓存下来
     * */
    internal class DeferredAction(val action: () -> Unit) {
        fun execute() {
            // Reads the volatile flag set by UploadServiceConnection. When not connected, the
            // whole wrapper is queued and its action runs once after the connection is made.
            if (UploadCenter.connected) {
                action()
            } else {
                UploadCenter.pendingActions.add(this)
            }
        }
    }


    fun checkUnfinishedTask(filterMap: Map<String, String>) {
        DeferredAction {
            try {
                // The ?. skips the call when no service object is set. RemoteException and
                // NullPointerException are only printed, so a failed call is neither retried nor
                // reported to listeners.
                uploadService?.checkUnfinishedTask(filterMap)
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }.execute()
    }

    fun pauseTasks(filterMap: Map<String, String>) {
        DeferredAction {
            try {
                uploadService?.pauseTasks(filterMap)
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }.execute()
    }

    fun uploadTask(task: UploadTask) {
        DeferredAction {
            try {
                uploadService?.uploadTask(task)
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }.execute()
    }

    @Volatile
    internal var connected: Boolean = false
    internal var uploadService: IUploadService? = null
    /**
     * Actions queued while disconnected. UploadServiceConnection runs them in insertion order and
     * then clears the list.
     */
    internal val pendingActions = CopyOnWriteArrayList<DeferredAction>()


    /**
     * Created on first access, which here is when the connection registers it with the service.
     */
    internal val uploadCallbackClient: UploadCallbackClient by lazy { UploadCallbackClient() }
    private val serviceConnection: ServiceConnection = UploadServiceConnection()

    init {
        // Runs after the property initializers above, so serviceConnection already exists. Binding
        // starts the first time UploadCenter is touched, for example by TaskCallbackRouter's init.
        bindUploadService(MagicWandApplication.getContext())
    }

    private fun bindUploadService(context: Context) {
        // Binds LocalUploadService when QinpaiConfig.isRemoteDownloadDisabled() is true, and
        // RemoteUploadService otherwise. BIND_AUTO_CREATE creates the service if it is not
        // running.
        val intent =
                if (QinpaiConfig.isRemoteDownloadDisabled()) {
                    Intent(context, LocalUploadService::class.java)
                } else {
                    Intent(context, RemoteUploadService::class.java)
                }
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }
}
