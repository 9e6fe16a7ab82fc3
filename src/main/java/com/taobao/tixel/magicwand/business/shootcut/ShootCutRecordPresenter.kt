/*
 * Drives the segmented live recording screen. The first record button press asks the data model to
 * begin a live, and a later press offers to stop it through a save dialog. Each time the camera
 * saves a file, onRecordSaved restarts recording unless the screen is paused or the live has
 * finished. It then moves a large enough file into a folder for that live and stores rtData as
 * JSON in RestoreStore, so RestoreStateTask can resume from it. recordStarted, liveFinished and
 * rtData are the state these steps share, and RecordFinishCallback reads them too.
 */
package com.taobao.tixel.magicwand.business.shootcut

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.MainThread
import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.camera.CameraController
import com.taobao.tixel.magicwand.business.shoot.common.AbsShootRecordView
import com.taobao.tixel.magicwand.business.shoot.common.BaseShootRecordPresenter
import com.taobao.tixel.magicwand.business.shoot.common.settings.SettingItem
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons
import com.taobao.tixel.magicwand.common.config.QinpaiConfig as AppConfig
import com.taobao.tixel.magicwand.common.restore.RestoreStore
import com.taobao.tixel.magicwand.common.upload.UploadTask
import com.taobao.tixel.magicwand.common.upload.local.UploadCenter
import com.taobao.tixel.magicwand.common.upload.local.UploadListeners
import com.taobao.tixel.magicwand.common.upload.local.UploadTaskError
import com.taobao.tixel.magicwand.common.upload.local.UploadTaskResult
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.storage.PrefsHelper
import com.taobao.tixel.util.thread.ThreadUtils
import com.taobao.tixel.util.thread.task.Task
import java.io.File

class ShootCutRecordPresenter(context: Context) : BaseShootRecordPresenter(context), CameraController.Callback, CameraController.RecordListener, ShootCutRecordView.RecordCallback, UploadListeners.TaskListener {

    /**
     * Becomes true at the first onRecordStart and is never reset here. It stops back from
     * finishing the page, lets onEnterScope restart recording and lets onRecordSaved handle files.
     */
    private var recordStarted = false

    /**
     * Set only when the live is ended through toggleRecording. It is volatile so that a write on
     * one thread is seen by reads on another, such as RecordFinishCallback's.
     */
    @Volatile
    internal var liveFinished = false

    internal val recordView: ShootCutRecordView = getRecordView() as ShootCutRecordView

    // 录制上下文
    internal var rtData = ShootCutRTData().apply {
        // A liveId of 0 means no live has begun; onRecordBtnClick and RestoreStateTask both test
        // for a positive id. Segments last 180 seconds and are numbered from 1.
        liveId = 0L
        segmentDurationS = 180
        recordIndex = 1
    }

    override fun createSettingsData(): List<SettingItem> {
        val items = ArrayList<SettingItem>()
        // The numeric ids 2 to 5 identify the adjust, beauty, filter and antibanding entries.
        items.add(SettingItem(2, R.drawable.ic_shoot_adjust, ResourceUtils.getString(R.string.adjust)))
        items.add(SettingItem(3, R.drawable.ic_shoot_beauty, ResourceUtils.getString(R.string.beauty)))
        items.add(SettingItem(4, R.drawable.ic_editor_menu_filter, ResourceUtils.getString(R.string.filter)))
        items.add(SettingItem(5, R.drawable.ic_shoot_antibanding, ResourceUtils.getString(R.string.antibanding)))
        return items
    }

    override fun setCoverVisible(isVisible: Boolean) {
        // hide the record button while the cover is visible
        recordView.setRecordBtnVisibility(!isVisible)
    }

    override fun onRecordEnabledChanged(enabled: Boolean) {
        recordView.setControlsHidden(enabled)
    }

    /**
     * Always consumes the back press. Once recording has started, back is swallowed without
     * tracking or finishing the page.
     */
    override fun handleBack(type: Int): Boolean {
        if (super.handleBack(type)) {
            return true
        }

        if (!recordStarted) {
            AnalyticsTracker.trackLiveRemakeBack()
            finish()
        }
        return true
    }

    override fun onCreate() {
        super.onCreate()

        // Posting defers the restore to the UI thread's queue, so it runs after onCreate has
        // returned.
        recordView.post(RestoreStateTask(this))
        UploadCenter.registerTaskListener(this)


        // The intro shows on every entry until its callback reports true, which stores false under
        // this key.
        val needRemind = PrefsHelper.getBoolean(mContext, "shoot_need_remind_intro", true)
        if (needRemind) {
            IntroDialog(mContext) { dontRemindAgain ->
                if (dontRemindAgain) {
                    PrefsHelper.putBoolean(mContext, "shoot_need_remind_intro", false)
                }
            }.show()
        }

        recordBitRate = AppConfig.getShootcutBitrate()
    }

    override fun onDestroy() {
        super.onDestroy()

        RestoreStore.clear()
        UploadCenter.unregisterTaskListener(this)
    }

    override fun onRecordBtnClick() {
        // With no live yet, the press is tracked as a start and the data model is asked to begin a
        // live, handing rtData and this presenter to RecordBtnClickCallback. Otherwise the press
        // opens the stop dialog.
        if (rtData.liveId <= 0) {
            AnalyticsTracker.trackLiveRemakeStart(getReportParams())
            ShootCutDataModel.requestLiveBegin(RecordBtnClickCallback(rtData, this))
        } else {
            AnalyticsTracker.trackLiveRemakeEnd()
            showSaveDialog()
        }
    }

    override fun onRecordClick() {
        // The guide document opens only while not recording, so a tap during recording does
        // nothing.
        if (!isRecording()) {
            // mContext must be an Activity here; any other Context makes the cast throw.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("demoapp://m.demoapp.example/activity?url=https%3A%2F%2Fdocs.demoapp.example/guide/shootcut#intro"))
            (mContext as Activity).startActivity(intent)
            AnalyticsTracker.trackDocumentClick()
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()

        // Recording resumes on return only if it had started, while onExitScope stops it every
        // time.
        if (recordStarted) {
            startRecord()
        }
    }

    override fun onExitScope() {
        super.onExitScope()

        stopRecord()
    }

    override fun onBackClick() {
        super.onBackClick()
        AnalyticsTracker.trackLiveRemakeTurnover()
    }

    override fun onRecordStart() {
        // Only the first start reaches the base class, so the restarts between segments skip it.
        if (!recordStarted) {
            recordStarted = true
            super.onRecordStart()
        }
    }

    override fun onRecordProgress(duration: Long, total: Long) {
        // prefix an hour part when the formatted duration has none
        var durationText = TimeUtils2.formatDuration(total)
        // A formatted text shorter than 7 characters has no hour part; for example, "05:30"
        // becomes "00:05:30".
        if (durationText.length < 7) {
            durationText = "00:$durationText"
        }
        recordView.updateDuration(durationText)

        // Cuts a segment when the elapsed milliseconds are an exact multiple of segmentDurationS *
        // 1000, such as 180000 or 360000 for 180 seconds. Stopping leads to onRecordSaved, which
        // starts the next segment.
        if (total > 0 && total % (rtData.segmentDurationS * 1000) == 0L && isRecording()) {
            stopRecord()
        }
    }

    override fun onRecordSaved(path: String?) {
        if (!recordStarted) {
            return
        }
        // Recording restarts before the finished file is moved, so the next segment begins at
        // once. A paused state, or the end of the live, leaves it stopped.
        if (!isPaused && !liveFinished) {
            startRecord()
        }

        // The file is stored under the current index, and rtData is saved before the increment, so
        // the stored index names the last saved segment.
        saveSegment(path, rtData.recordIndex.toString())

        val ss = JSON.toJSONString(rtData)
        RestoreStore.saveRestoreData(ss)
        // The next segment's number is then published to the session under "uploading_id".
        rtData.recordIndex++
        QPSession.putParam("uploading_id", rtData.recordIndex.toString())
    }

    override fun createRecordView(): AbsShootRecordView {
        return ShootCutRecordView(mContext, this)
    }

    override fun pageName(): String {
        return "liveremake"
    }

    /**
     * Starts or ends the live depending on whether the camera is recording. RestoreStateTask calls
     * it to resume a restored live.
     */
    fun toggleRecording() {
        if (!isRecording()) {
            startRecord()
            recordView.hideControls()
            recordView.setRecordingState(true)
        } else {
            // Must be set before stopRecord, so that the resulting onRecordSaved does not start
            // another segment and the final broadcast reports the end.
            liveFinished = true
            stopRecord()
            ToastUtils.toastShowOnce(mContext, "录制结束")
            finish()
        }
    }

    private fun showSaveDialog() {
        val dialog = CommonDialogs.createCommonDialog(mContext)
        // The stop, save and cancel actions each get their own listener, and only the save
        // listener receives this presenter.
        CommonDialogs.applyParams(dialog, DialogButtons.createDialog(dialog, ResourceUtils.getString(R.string.shoot_cut_save_tip), ResourceUtils.getString(R.string.shoot_cut_btn_stop), false, ShootCutStopClickListener(), ShootCutSaveClickListener (this), ShootCutCancelListener()))
        dialog.show()

        AnalyticsTracker.trackLiveRemakePopup()
    }

    private fun saveSegment(src: String?, num: String) {
        // The destination is the live record dir, then liveId, a separator and num with ".mp4";
        // for example, liveId 42 and num "3" give .../42/3.mp4. It is used only on the move path.
        val dest = StoragePaths.getShootLiveRecordDir() + rtData.liveId + File.separator + num + ".mp4"
        if (TextUtils.isEmpty(src)) {
            return
        }
        val srcFile = File(src)
        if (!srcFile.exists()) {
            return
        }

        // Files under INVALID_SIZE count as failed recordings: they are handed to ThreadUtils for
        // deletion and reported as an invalid record event, with no broadcast.
        if (srcFile.length() < INVALID_SIZE) {
            ThreadUtils.execute(1, FileDeleteTask(srcFile))

            TrackUtils.sendPageExposure("Pailijian_api", "api", "remake_record_invalid", mapOf("path" to src))
        } else {
            // The move runs as a Task, and RecordFinishCallback broadcasts the new path only when
            // the task reports true.
            Task.wrapTask(FileMoveTask(dest, src)).setCallback(RecordFinishCallback(this, dest, num)).build().start()
        }
    }

    override fun onStart(task: UploadTask) {
        super.onStart(task)
        // On top of the base handling, an upload start switches the view to its uploading state,
        // while the other upload callbacks only delegate.
        recordView.showUploadingState()
    }

    @MainThread
    override fun onProgress(task: UploadTask, realProgress: Int) {
        super.onProgress(task, realProgress)
    }

    @MainThread
    override fun onFailure(task: UploadTask, error: UploadTaskError) {
        super.onFailure(task, error)
    }

    @MainThread
    override fun onSuccess(task: UploadTask, result: UploadTaskResult) {
        super.onSuccess(task, result)
    }

    companion object {
        /**
         * 1024 * 1024 = 1,048,576 bytes, so any segment under 1 MiB is discarded.
         */
        private val INVALID_SIZE = 1024 * 1024
    }
}
