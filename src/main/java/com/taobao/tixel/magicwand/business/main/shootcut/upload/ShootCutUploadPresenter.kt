/*
 * Drives the background upload of recorded live clips. A local queue starts at most three
 * SingleUploadTasks at once. It is fed from record-finished broadcasts at the front and from a
 * delayed rescan of the record folder at the back, and a slot is freed whenever the upload center
 * reports success or failure. Per-live UploadState entries in uploadItems link group progress to
 * the status view, which shows only the current group and hides once every entry has reached 100.
 * Receivers and upload-center listeners are registered in onCreate and removed in onDestroy, and
 * record folders past the configured ages are reported and deleted instead of uploaded.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import anet.channel.status.NetworkStatusHelper
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.upload.local.SingleUploadTask
import com.taobao.tixel.magicwand.common.upload.local.UploadCenter
import com.taobao.tixel.magicwand.common.upload.local.UploadListeners.ProgressListener
import com.taobao.tixel.magicwand.common.upload.local.UploadListeners.TaskListener
import com.taobao.tixel.magicwand.common.upload.local.UploadTaskError
import com.taobao.tixel.magicwand.common.upload.local.UploadTaskResult
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils
import java.io.File

class ShootCutUploadPresenter(context: Context) : BasePresenter2(context), View.OnClickListener, TaskListener, ProgressListener {

    /**
     * Starts hidden and is only made visible by onBizProgress; clicks on it open the stop-upload
     * dialog.
     */
    private val uploadView = ShootCutUploadView(mContext).apply {
        visibility = View.GONE
        setOnClickListener(this@ShootCutUploadPresenter)
    }

    /**
     * Group whose progress the view shows; the empty string means none, and the next progress
     * report adopts its group.
     */
    private var currentGroupId = ""
    /**
     * One UploadState per live, keyed by live id, which doubles as the upload group id. It is
     * filled by the folder scan and by record broadcasts, and read by the progress and success
     * callbacks.
     */
    private val uploadItems = mutableMapOf<String, UploadState>()

    /**
     * Tasks move from pendingTasks to runningTasks only in startPendingTasks, and leave
     * runningTasks when a success or failure callback matches their path.
     */
    private val pendingTasks = mutableListOf<SingleUploadTask>()
    private val runningTasks = mutableListOf<SingleUploadTask>()

    internal fun postTask(task: SingleUploadTask, top: Boolean = false) {
        BusinessLog.logd(TAG, "postTask path[${task.path}] groupid[${task.groupId}]")
        // top is used for clips that have just been recorded, so they jump ahead of the scan
        // backlog.
        if (top) {
            pendingTasks.add(0, task)
        } else {
            pendingTasks.add(task)
        }
        startPendingTasks()
    }

    private fun startPendingTasks() {
        // Caps concurrent uploads at three: with 2 running and 4 pending, one task is started and
        // 3 stay pending.
        while (pendingTasks.isNotEmpty() && runningTasks.size < 3) {
            val task = pendingTasks.firstOrNull()
            if (task != null) {
                pendingTasks.remove(task)
                runningTasks.add(task)
                task.start()
            }
        }
    }

    /**
     * Needs a valid session. Unfinished upload-center tasks for this user are checked first, and
     * the local folder rescan runs 5 seconds later.
     */
    private fun syncUserUploads() {
        //同步当前用户的待上传队列
        BusinessLog.logd(TAG, "updateUploadTask")
        if (!Login.checkSessionValid()) {
            BusinessLog.logd(TAG, "updateUploadTask checkSessionValid false")
            return
        }
        val conditions = mapOf("userId" to Login.getUserId())
        UploadCenter.checkUnfinishedTask(conditions)
        ThreadUtils.postDelayed(2, Runnable {
            scanLocalUploads()
        }, 5000L)
    }

    /**
     * Makes three passes over the same folder list, using each folder's age (now minus
     * lastModified). Younger than the expired time means requeue, at least the expired time means
     * report, and at least the delete time means delete. A folder can therefore be both reported
     * and deleted.
     */
    private fun scanLocalUploads() {
        val dir = File(StoragePaths.getShootLiveRecordDir())
        if (!dir.exists()) {
            BusinessLog.logd(TAG, "updateUploadTask userid file not exist")
            return
        }
        val fileList = dir.listFiles()
        BusinessLog.logd(TAG, "updateUploadTask fileList:${fileList?.size ?: 0}")
        //不把录制过期的传进来
        fileList?.filter {
            System.currentTimeMillis() - it.lastModified() < QinpaiConfig.getShootcutUploadExpiredTime()
        }?.apply {
            // Folders are visited in LastModifiedComparator order, which sets the order in which
            // their tasks are queued.
            val newFileList = this.sortedWith(LastModifiedComparator())
            BusinessLog.logd(TAG, "updateUploadTask final fileList:${newFileList.size}")
            newFileList.forEach {
                // Folders that cannot be listed are skipped, not deleted.
                val fileChildList = it.listFiles() ?: return@forEach
                val name = it.name
                if (fileChildList.isNotEmpty()) {
                    BusinessLog.logd(TAG, "updateUploadTask $name upload")

                    // Scanned lives are marked finished, so onSuccess checks whether their folder
                    // is empty. The entry's path points at the first listed clip.
                    val liveInfo = UploadState()
                    liveInfo.liveId = name
                    liveInfo.path = fileChildList[0].absolutePath
                    liveInfo.isFinished = true
                    uploadItems[name] = liveInfo

                    // Each live's tasks are queued 5 seconds later on a background post, not
                    // inline.
                    ThreadUtils.postDelayed(2, ScanUploadTask(fileChildList, name, this@ShootCutUploadPresenter), 5000L)
                } else {
                    BusinessLog.logd(TAG, "updateUploadTask $name delete")
                    // An empty live folder is removed on the spot.
                    it.delete()
                }
            }
        }

        fileList?.filter {
            System.currentTimeMillis() - it.lastModified() >= QinpaiConfig.getShootcutUploadExpiredTime()
        }?.apply {
            // Sums file counts per formatted modification date, for example two expired folders
            // with the same date holding 3 and 2 files give one entry of 5.
            val map = mutableMapOf<String, Int>()
            forEach {
                val time = TimeUtils2.formatDate(it.lastModified())
                it.list()?.apply {
                    if (isNotEmpty()) {
                        val count = map[time] ?: 0
                        map[time] = count + size
                    }
                }
            }
            var expiredInfo = ""
            // Each date contributes "#" + date + "_" + count to one concatenated string, so an
            // empty map sends an empty expired_info.
            map.forEach { (date, count) ->
                expiredInfo += "#$date" + "_" + count
            }
            TrackUtils.sendPageExposure("Pailijian_api", "api", "expired", mapOf("expired_info" to expiredInfo))
        }

        // Deletion runs off this method through DeleteExpiredTask and depends on the delete time,
        // independently of the expired-time passes above.
        fileList?.filter { System.currentTimeMillis() - it.lastModified() >= QinpaiConfig.getShootcutUploadDeleteTime() }?.apply {
            ThreadUtils.post(0, DeleteExpiredTask(this))
        }
        BusinessLog.logd(TAG, "updateUploadTask map size[${uploadItems.size}]")
    }

    /**
     * Counts entries whose isCancelled flag is set, which onBizProgress sets once a group reaches
     * 100.
     */
    private fun countCompletedItems(): Int {
        var count = 0
        uploadItems.forEach { (_, item) ->
            if (item.isCancelled) {
                count++
            }
        }
        return count
    }

    /************************TaskListener************************/
    override fun onStart(uploadTask: UploadTask) {
        BusinessLog.logd(TAG, "upload onstart $uploadTask")
    }

    override fun onProgress(uploadTask: UploadTask, i: Int) {}

    override fun onFailure(uploadTask: UploadTask, taskError: UploadTaskError) {
        BusinessLog.logd(TAG, "uplaod onFailure $uploadTask error $taskError")

        // Running tasks are matched by file path, so a finished upload frees its slot and the
        // queue refills right away.
        runningTasks.removeAll {
            it.path == uploadTask.mFilePath
        }
        startPendingTasks()
    }

    override fun onSuccess(uploadTask: UploadTask, taskResult: UploadTaskResult) {
        BusinessLog.logd(TAG, "upload onSuccess $uploadTask")
        // The duration is read before anything else in this method touches the file.
        val duration = VideoUtils.getVideoDuration(uploadTask.mFilePath)
        val video = File(uploadTask.mFilePath)
        com.alibaba.ut.abtest.internal.util.c.f(video)

        runningTasks.removeAll {
            it.path == uploadTask.mFilePath
        }
        startPendingTasks()
        // Stays 0 unless the live's recording is known to be finished; it becomes 1 only when the
        // folder formed by appending the group id to the record directory is empty.
        var isTotalUploadSuccess = 0
        val item = uploadItems[uploadTask.groupId]
        if (item != null && item.isFinished) {
            isTotalUploadSuccess = if (FileUtils2.isEmptyFolder(StoragePaths.getShootLiveRecordDir() + uploadTask.groupId)) 1 else 0
            BusinessLog.logd(TAG, "isTotalUploadSuccess = $isTotalUploadSuccess")
        }
        // The group id must parse as a Long here, and a missing "num" entry is reported as clip 0.
        ShootCutDataModel.reportHighlight(uploadTask.groupId.toLong(), uploadTask.mMetaInfo["num"]?.toInt()
                ?: 0, "", taskResult.fileUrl, duration, isTotalUploadSuccess, { response ->
            BusinessLog.logd(TAG, "reportHighlight $response duration[$duration] url[${taskResult.fileUrl}] group[${uploadTask.groupId}]")
        })
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Sends the uploading event only while the status view is showing.
        if (uploadView.visibility == View.VISIBLE) {
            TrackUtils.sendPageClickSimple("pailijian", "uploading", mapOf("pailijian_session_id" to currentGroupId))
        }
    }

    override fun onBizProgress(group: String, progress: Int) {
        Log.d(TAG, "onUploadProgressByGroup group:$group  progress:$progress")
        // The first group to report becomes current, even if it has no uploadItems entry.
        if (currentGroupId == "") {
            currentGroupId = group
        }

        val item = uploadItems[group]
        if (item != null) {
            // index and createdTime are taken from the first report only, while count and
            // finishedTime follow every report.
            if (item.index == 0) {
                item.index = progress
                item.createdTime = System.currentTimeMillis()
            }
            item.count = progress
            item.finishedTime = System.currentTimeMillis()
            // Reaching 100 marks the entry complete and releases the current group. When every
            // entry is complete, the view is hidden and no further update happens.
            if (progress >= 100) {
                item.isCancelled = true
                if (group == currentGroupId) {
                    currentGroupId = ""
                }
                if (countCompletedItems() >= uploadItems.size) {
                    uploadView.visibility = View.GONE
                    return
                }
            }

            // Only the current group drives the view. For example, with 3 entries of which 1 is
            // complete and the current group at 40, the view gets update(path, 1, 3, 40).
            if (group == currentGroupId) {
                Log.d(TAG, "upload onUploadProgressByGroup $progress")
                uploadView.update(item.path, countCompletedItems(), uploadItems.size, progress)
                uploadView.visibility = View.VISIBLE
            } else {
                Log.d(TAG, "upload onUploadProgressByGroup group:$group live:$currentGroupId")
            }
        }
    }

    override fun getView(): View {
        return uploadView
    }

    /**
     * Acts only with a valid session and a current group that has an entry, so clicks before any
     * progress report do nothing.
     */
    override fun onClick(v: View) {
        if (!Login.checkSessionValid()) return
        if (currentGroupId == "") return
        val item = uploadItems[currentGroupId] ?: return
        val dialog = StopUploadDialog(mContext, item)
        dialog.setOnShowListener(UploadShowListener(this))
        dialog.show()
    }

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(mContext).registerReceiver(recordFinishReceiver, IntentFilter("action_record_liveitem_finish"))
        LoginBroadcastHelper.registerLoginReceiver(mContext, mLoginReceiver)
        UploadCenter.registerProgressListener(this)
        UploadCenter.registerTaskListener(this)
        // Sync runs after the listeners are registered, so callbacks for resumed tasks reach this
        // presenter.
        syncUserUploads()
        NetworkStatusHelper.a(networkListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(recordFinishReceiver)
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, mLoginReceiver)
        UploadCenter.unregisterProgressListener(this)
        UploadCenter.unregisterTaskListener(this)
        NetworkStatusHelper.b(networkListener)
    }

    /**
     * Runs after uploadView is built and before the receiver and listener fields below are
     * initialized, since Kotlin runs initializers in source order.
     */
    init {
        ShootCutUploadStat.begin()
    }

    private val networkListener = NetworkStatusListener(this)

    private val mLoginReceiver = LoginReceiver()

    private inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val intentAction = intent.action
            // The action must be a LoginAction name, because valueOf accepts nothing else.
            val action = LoginAction.valueOf(intentAction!!)
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                syncUserUploads()
                ShootCutDataModel.initShootCutEnable(mContext)
            } else if (action == LoginAction.NOTIFY_LOGOUT) {
                // Pauses the tasks of whatever user id Login reports when the logout broadcast
                // arrives.
                val conditions = mapOf("userId" to Login.getUserId())
                UploadCenter.pauseTasks(conditions)
                uploadView.visibility = View.GONE
            }
        }
    }

    private val recordFinishReceiver = RecordFinishReceiver()

    /**
     * Validates a finished-clip broadcast and queues its upload at the front. It needs a non-empty
     * path, a non-zero liveId and a numeric clip number.
     */
    private inner class RecordFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action_record_liveitem_finish") {
                BusinessLog.logd(TAG, "RecordFinishReceiver")
                if (!Login.checkSessionValid()) {
                    BusinessLog.logd(TAG, "RecordFinishReceiver checkSessionValid false")
                    return
                }
                val path = intent.getStringExtra("path")
                val liveId = intent.getLongExtra("liveId", 0)
                val numStr = intent.getStringExtra("num")
                var num = 0
                var valid = false

                val isLiveRecordFinished = intent.getBooleanExtra("isLiveFinished", false)
                BusinessLog.logd(TAG, "isLiveRecordFinished = $isLiveRecordFinished")
                if (TextUtils.isEmpty(path)) {
                    BusinessLog.logd(TAG, "RecordFinishReceiver empty path")
                } else if (liveId == 0L) {
                    BusinessLog.logd(TAG, "RecordFinishReceiver liveId is 0")
                } else {
                    // The "num" extra wins when it is all digits. Otherwise the number comes from
                    // the file name, so "12.mp4" gives 12.
                    if (!TextUtils.isEmpty(numStr) && TextUtils.isDigitsOnly(numStr)) {
                        num = numStr!!.toInt()
                        valid = true
                    } else {
                        val file = File(path)
                        val name = file.name
                        val nameStr = name.replace(".mp4", "")
                        if (!TextUtils.isDigitsOnly(nameStr)) {
                            BusinessLog.logd(TAG, "RecordFinishReceiver num is not digits")
                        } else {
                            num = (nameStr.toInt())
                            valid = true
                        }
                    }
                }
                if (!valid) {
                    return
                }

                // Reaching here means valid is true, which happens only in the branch where path
                // is non-empty.
                val uploadTask = SingleUploadTask(path!!, liveId.toString())
                uploadTask.putMetaInfo("num", num.toString())
                val userId = Login.getUserId()
                uploadTask.putMetaInfo("userId", userId)
                uploadTask.putMetaInfo("uploadFrom", "record")
                postTask(uploadTask, true)

                val groupId = liveId.toString()

                // A new live gets an entry only once, keeping its first path; later broadcasts
                // only refresh isFinished.
                if (!uploadItems.containsKey(groupId)) {
                    val liveItem = UploadState()
                    liveItem.liveId = liveId.toString()
                    liveItem.path = path
                    uploadItems[groupId] = liveItem
                }
                // isFinished follows the latest broadcast, so the last clip's isLiveFinished flag
                // decides whether onSuccess checks for an empty folder.
                val item = uploadItems[groupId]
                item?.apply {
                    isFinished = isLiveRecordFinished
                }

            }
        }
    }

    companion object {

        private const val TAG = "ShootCutUploadPresenter"

        // Accessors for the Java listeners of this presenter.
        @JvmStatic
        fun getUploadView(presenter: ShootCutUploadPresenter): View = presenter.uploadView

        @JvmStatic
        fun getCurrentGroupId(presenter: ShootCutUploadPresenter): String = presenter.currentGroupId

        /**
         * Runs the same session check and delayed rescan as onCreate and the login-success
         * receiver.
         */
        @JvmStatic
        fun triggerSync(presenter: ShootCutUploadPresenter) = presenter.syncUserUploads()
    }
}
