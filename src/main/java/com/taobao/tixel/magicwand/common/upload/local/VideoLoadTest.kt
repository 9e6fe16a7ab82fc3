/*
 * Manual test harness for the upload classes. test() picks a scenario from how many media items
 * are selected. The scenarios build SingleUploadTask or MultiUpLoadTask objects with fixed ids and
 * metadata, start them, and log callbacks under TAG.
 */
package com.taobao.tixel.magicwand.common.upload.local

import android.util.Log

import com.taobao.tixel.magicwand.base.match
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.upload.local.IUploadCenter.ISingleUploadTaskListener
import com.taobao.tixel.magicwand.common.upload.local.IUploadCenter.IUploadGroupCallback

object VideoLoadTest {

    const val TAG = "VideoLoadTest"

    fun test(mSelectMediaList: List<LocalMediaShowBean>) {
        // One item is uploaded as a single task, two items call pauseTasks with an empty map, and
        // three items are uploaded as groups; any other count does nothing.
        when (mSelectMediaList.size) {
            1 -> {
                mSelectMediaList.forEach {
                    testSingleTask(it.getFilePath())
                }
            }
            2 -> {
                UploadCenter.pauseTasks(mutableMapOf())
            }
            3 -> {
                testMultipleTask(mSelectMediaList.map { it.getFilePath() })
            }
            else -> {
            }
        }
    }

    /**
     * Calls checkUnfinishedTask with an empty map, then registers the logging callback globally so
     * later upload results are logged.
     */
    private fun testGetBreakPointTask() {
        UploadCenter.checkUnfinishedTask(mutableMapOf())
        UploadCenter.registerGlobalUploadCallback(singleUploadCallback)
    }

    /**
     * Logs each upload event with the task's file path, at error level.
     */
    private val singleUploadCallback = object : ISingleUploadTaskListener {
        override fun onSuccess(task: UploadTask, result: UploadTaskResult) {
            Log.e(
                TAG,
                "onUploadSuccess: file = ${task.getFilePath()}, successInfo = $result"
            )
        }

        override fun onFailure(task: UploadTask, error: UploadTaskError) {
            Log.e(
                TAG,
                "onFailure: ${task.getFilePath()}, errorInfo = $error"
            )
        }

        override fun onProgress(task: UploadTask, progress: Int) {
            Log.e(
                TAG,
                "onUploadProgress: file = ${task.getFilePath()}, progress = $progress"
            )
        }
    }

    /**
     * Builds a task for the path with a fixed video id and one metadata entry. Its listener logs
     * the result URL and the progress, and leaves failures to the interface's default onFailure.
     */
    private fun testSingleTask(path: String) {

        //单个上传任务
        SingleUploadTask(path, "videoId_1001")
            .addMeta("userId", "sdfs")
            .setListener(object : ISingleUploadTaskListener {

                override fun onSuccess(task: UploadTask, result: UploadTaskResult) {
                    Log.e(TAG, "onUploadSuccess: file = ${result.fileUrl}")
                }

                override fun onFailure(task: UploadTask, error: UploadTaskError) {
                    super.onFailure(task, error)
                }

                override fun onProgress(task: UploadTask, progress: Int) {
                    Log.e(
                        TAG,
                        "onProgress: file = $progress"
                    )
                }
            }).start()

        match(mapOf("key1" to 1000, "key2" to 1002), mapOf("key2" to 1002))
    }


    /**
     * Registers a new global group-progress logger on each call, then splits the paths by index.
     * Paths 0 to 2 go to group 1001 and paths from 3 onward go to group 10022, each group with its
     * own userId metadata. With three paths, all of them land in the first group and the second
     * group starts with no paths.
     */
    private fun testMultipleTask(pathList: List<String>) {
        //全局多任务监听者
        UploadCenter.registerGlobalMultiUploadCallback(object : IUploadGroupCallback {
            override fun onUploadProgressByGroup(group: String, progress: Int) {
                Log.e(
                    TAG,
                    "onUploadProgressByGroup : gourp = $group, progress = $progress"
                )
            }
        })

        //第一组 上传参数
        val first = mutableMapOf(Pair("userId", "1"))
        //第二组 上传参数
        val second = mutableMapOf(Pair("userId", "2"))

        //批量上传任务
        val firstGourp = MultiUpLoadTask("1001", first)
        pathList.forEachIndexed { index, path ->
            if (index < 3) {
                firstGourp.appendPath(path)
            }
        }
        firstGourp.start()


        val secondGroup = MultiUpLoadTask("10022", second)
        pathList.forEachIndexed { index, s ->
            if (index >= 3) {
                secondGroup.appendPath(s)
            }
        }
        secondGroup.start()
    }

}
