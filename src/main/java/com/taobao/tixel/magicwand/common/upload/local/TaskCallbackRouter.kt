/*
 * Sends single-task upload callbacks to the listener of the SingleUploadTask registered under the
 * same file path. On first use the object registers itself with UploadCenter as a task listener,
 * which also makes UploadCenter start its service binding. registerSingleTask stores the holder
 * and then hands its task to UploadCenter. Later callbacks look the holder up by mFilePath. Group
 * progress is forwarded the same way, to an UploadGroup found by group name.
 */
package com.taobao.tixel.magicwand.common.upload.local

import androidx.annotation.MainThread
import com.taobao.tixel.magicwand.common.upload.UploadTask
import java.util.concurrent.ConcurrentHashMap

/**
 * 帮助外部把 taskCallback 给路由到合适的地方
 * */
object TaskCallbackRouter : UploadListeners.TaskListener, UploadListeners.ProgressListener {

    /**
     * Keyed by file path, so a second registration for the same path replaces the earlier holder.
     */
    private val singleTaskHolders = ConcurrentHashMap<String, SingleUploadTask>()

    private val groupTaskHolders = ConcurrentHashMap<String, UploadGroup>()

    init {
        UploadCenter.registerTaskListener(this)
    }

    private fun removeTaskHolder(key: String) {
        singleTaskHolders.remove(key)
    }

    override fun onSuccess(task: UploadTask, result: UploadTaskResult) {
        singleTaskHolders[task.mFilePath]
                ?.listener
                ?.let {
                    // The holder is removed after success with a listener, and after any failure.
                    it.onSuccess(task, result)
                    removeTaskHolder(task.mFilePath)
                }
    }

    override fun onBizProgress(group: String, progress: Int) {
        groupTaskHolders[group]
        ?.progressListener
        ?.let{
            it.onBizProgress(group, progress)
        }
    }

    fun registerSingleTask(singleTask: SingleUploadTask) {
        // The holder is stored before the upload is requested, so callbacks for this path can find
        // its listener.
        singleTaskHolders[singleTask.getUploadTask().mFilePath] = singleTask
        UploadCenter.uploadTask(singleTask.getUploadTask())
    }

    override fun onProgress(task: UploadTask, progress: Int) {
        singleTaskHolders[task.mFilePath]
                ?.listener
                ?.onProgress(task, progress)
    }

    @MainThread
    override fun onStart(task: UploadTask) {
        super.onStart(task)
    }

    override fun onFailure(task: UploadTask, error: UploadTaskError) {
        singleTaskHolders[task.mFilePath]
                ?.listener
                ?.onFailure(task, error)
        // Removal happens even when no holder or listener was found, so a failed path always
        // leaves the map.
        removeTaskHolder(task.mFilePath)
    }
}
