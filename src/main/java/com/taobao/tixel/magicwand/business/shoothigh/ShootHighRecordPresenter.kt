/*
 * Runs a screen that records HD clips, lists them as segments, previews one clip at a time and
 * joins all clips into a single file on confirm. Each finished recording goes into mModel, and the
 * segment presenter and duration label are refreshed from that model after every add or delete.
 * Clicks on segments come back through the OnItemViewCallback methods, which drive one
 * VideoPlayerManager together with mIsPlayState and mPlayItem. On confirm, the joined file is
 * either returned as the activity result when mRequestCode is positive, or passed on to the
 * preview screen. Otherwise the clips and the merged file are deleted in onDestroy.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import com.taobao.tixel.magicwand.common.storage.StoragePaths
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.taobao.taopai.media.task.MediaTasks
import com.taobao.taopai.utils.TPFileUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplateModel
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.select.base.segment.OnItemViewCallback
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentOpData
import com.taobao.tixel.magicwand.business.select.base.segment.albumsegment.AlbumSegmentPresenter
import com.taobao.tixel.magicwand.business.shoot.common.AbsShootRecordView
import com.taobao.tixel.magicwand.business.shoot.common.BaseShootRecordPresenter
import com.taobao.tixel.magicwand.business.shoot.common.settings.SettingItemData
import com.taobao.tixel.magicwand.business.shootcut.ShootCutStatHelper
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogManager
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.orange.OrangeHelper
import com.taobao.tixel.magicwand.common.player.PlayerListener
import com.taobao.tixel.magicwand.common.player.VideoPlayerManager
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.magicwand.common.utils.TimeFormatUtils
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.common.ut.UTTrackerManager
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.thread.ThreadManager
import com.taobao.tixel.util.thread.task.Task
import com.taobao.tixel.util.ui.ViewUtil

/**
 * 高清视频拍摄页逻辑
 */
class ShootHighRecordPresenter(context: Context, val mScene: Int, private val mRequestCode: Int, private val mDurationRequire: Long) : BaseShootRecordPresenter(context), OnShootHighRecordCallback, OnItemViewCallback<LocalMediaShowBean> {

    private val mModel: ShootHighRecordModel = ShootHighRecordModel()
    /**
     * getShootView builds a ShootHighRecordView, and this cast depends on that.
     */
    private var mView: ShootHighRecordView = mShootView as ShootHighRecordView
    /**
     * Passing this as the item callback routes segment taps to OnItemViewClick and delete taps to
     * OnItemClearClick.
     */
    private var mSegmentPresenter: AlbumSegmentPresenter = AlbumSegmentPresenter(context, this)
    /**
     * Stays null until onSureClick picks a merge target, and deleteTempVideo later reads it.
     */
    private var finalOutputFilePath: String? = null

    override fun onCreate() {
        super.onCreate()

        // 15 * 1024 * 1024 = 15,728,640.
        setBitRate(BITRATE)

        val view = mSegmentPresenter.view
        mView.addVideoSegmentView(view)
        // The session id is the current epoch time in milliseconds, as a string.
        Session.putStatExtra("pailijian_session_id", System.currentTimeMillis().toString())

        // Posting defers the settings bar until the view's message queue runs, after it is
        // attached.
        mView.post { mView.setSettingsData(settings) }

        // Only scene 1 gets the one-key template button, whose click reaches
        // onOneKeyTemplateClick.
        if (mScene == 1) {
            mView.addOneKeyTemplateBtn()
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()
        mVideoPlayerManager?.resume()
    }

    override fun onExitScope() {
        super.onExitScope()
        // Leaving while recording toggles the record button, so the clip is stopped rather than
        // left running.
        if (isRecording()) {
            onRecordBtnClick()
        }
        mVideoPlayerManager?.pause()
    }

    override fun onRecordStart() {
        super.onRecordStart()
        mView.updateView(true)

        val statMap = adjustMap
        // Read before onRecordEnd adds this clip, so the first clip reports the count of an empty
        // model.
        statMap["hd_shooting_index"] = mModel.videoCount().toString()

        ShootCutStatHelper.shootHighStartClick(statMap)
    }

    override fun onRecordEnd(videoPath: String?) {
        super.onRecordEnd(videoPath)
        mView.updateView(false)
        // Model first, then segments and total, so both refreshes see the new clip.
        mModel.addVideo(videoPath)
        mSegmentPresenter.showSegments(mModel.mVideoList)
        updateTotalDuration()

        ShootCutStatHelper.shootHighEndClick(isFacingBack, mFilterBean.tid)
    }

    override fun onRecordTimeChange(singleDurationMs: Long, recordDurationMs: Long) {
        var duration = TimeFormatUtils.getFormatTimeToSecond(recordDurationMs)
        // Strings shorter than 7 characters get an hours prefix, e.g. a result of "01:05" becomes
        // "00:01:05". Longer strings are shown unchanged.
        duration = if (duration.length < 7) {
            "00:$duration"
        } else {
            duration
        }
        mView.updateRecordDuration(duration)
    }

    override fun onAdjustDialogVisibilityChange(isShow: Boolean) {
        // The record button stays disabled while the adjust dialog is open.
        mView.setRecordBtn(!isShow)
    }

    /**
     * Shows the summed length of all kept clips, using the same padding as onRecordTimeChange.
     * Called after every add or delete.
     */
    private fun updateTotalDuration() {
        var totalDuration = TimeFormatUtils.getFormatTimeToSecond(mModel.totalDurationMs)
        totalDuration = if (totalDuration.length < 7) {
            "00:$totalDuration"
        } else {
            totalDuration
        }
        mView.updateRecordDuration(totalDuration)
        // Drives the has-segment state purely from total duration, so a model whose clips add up
        // to zero ms counts as empty.
        mView.updateHasSegment(mModel.totalDurationMs > 0)
    }

    override fun getShootView(): AbsShootRecordView {
        return ShootHighRecordView(mContext, this)
    }

    /**
     * The aspect ratio locks once any segment exists, so every joined clip shares one ratio.
     */
    override fun canChangeRatio(): Boolean = !mSegmentPresenter.hasSegments()

    override fun onCloseClick() {
        handleBack()
    }

    private fun handleBack() {
        // With nothing recorded, the screen closes at once without a confirmation dialog.
        if (mModel.totalDurationMs <= 0) {
            ShootCutStatHelper.shootHighBackClick()
            finish()
            return
        }
        val hintDialog = HintDialogManager.createHintDialog(mContext)
        HintDialogManager.updateHintDialogWithConfig(hintDialog,
                HintDialogConfigFactory.createHintConfig(hintDialog,
                        ResourceUtil.getString(R.string.shoot_high_exit_tip),
                        ResourceUtil.getString(R.string.shoot_high_cancel),
                        false,
                        { v: View ->
                            ShootCutStatHelper.shootHighBackCancelClick()
                            // Drops the tracker step registered under this presenter's hash before
                            // the page finishes.
                            UTTrackerManager.getInstance().removeLastStep(hashCode())
                            finish()
                        },
                        { v: View -> ShootCutStatHelper.shootHighBackSureClick() },
                        { ShootCutStatHelper.shootHighBackSureClick() })
        )
        hintDialog.show()

        // The back-click stat fires on both paths, plus the dialog-show stat on this one.
        ShootCutStatHelper.shootHighBackClick()
        ShootCutStatHelper.shootHighBackDialogShow()
    }

    /**
     * Tears down the preview. After this, the player is null, so onPlayToggle, onEnterScope and
     * onExitScope skip it. The segment selection and play state are also cleared.
     */
    private fun handleExitPlay() {
        (mShootView as ShootHighRecordView).exitPlayerView()
        mVideoPlayerManager?.destroy()
        mVideoPlayerManager = null
        mSegmentPresenter.unSelectAll()
        mIsPlayState = false
        mPlayItem = null
    }

    override fun onPlayBackClick() {
        handleExitPlay()
    }

    override fun onPlayToggle() {
        mVideoPlayerManager?.let {
            if (it.isPlaying) {
                it.pause()
            } else {
                it.resume()
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onSureClick() {
        // Repeated taps are dropped, which keeps one tap from starting several join tasks.
        if (ViewUtil.isFastClick()) {
            return
        }
        // Example: with mDurationRequire 10,000 ms and 7,500 ms recorded, the toast shows 10
        // (whole seconds) and nothing is joined.
        if (mDurationRequire > 0 && mModel.totalDurationMs < mDurationRequire) {
            val t = mContext.resources.getString(R.string.video_min_time)
            val tip = String.format(t, mDurationRequire / 1000)
            ToastUtils.toastShowOnce(mContext, tip)
            return
        }
        finalOutputFilePath = TPFileUtils.getOutputFile(TPFileUtils.getDefaultFileDir(mContext), "temp_merge")
        val builder = MediaTasks.newJoinTask(finalOutputFilePath)
        val videos = mModel.tpVideoList
        val pathList = ArrayList<String>()
        var fileSize = 0L
        // Clips are appended only when the builder has no segments yet. While appending, their
        // paths and summed byte size are collected for the stats and the preview screen.
        val temp = builder.segments
        if (temp.isEmpty()) {
            for (video in videos) {
                builder.append(video.videoFile, video.durationMicros)
                pathList.add(video.videoFile)
                fileSize += FileUtil.getFileLength(video.videoFile)
            }
        }
        ShootCutStatHelper.shootHighCompleteClick()
        builder.toSingle().subscribe({ outputPath: String ->
            if (mRequestCode > 0) {
                val intent = Intent()
                intent.putExtra("record_output_path", outputPath)
                intent.putExtra("record_video_duration", mModel.totalDurationMs)
                if (mContext is Activity) {
                    (mContext as Activity).setResult(Activity.RESULT_OK, intent)
                    (mContext as Activity).finish()
                }
            } else {
                Session.putStatExtra("hd_shooting_count", videos.size.toString())
                // Integer division: 65,400 ms reports 65, and 5,500,000 bytes reports 5 (MB).
                Session.putStatExtra("hd_shooting_duration", (mModel.totalDurationMs / 1000).toString())
                Session.putStatExtra("hd_shooting_size", (fileSize / (1024 * 1024)).toString())
                NavigateHelper.toShootCutPreviewActivity(mContext, outputPath, pathList)
            }
        }) { ToastUtils.toastShowOnce(mContext, R.string.video_import_fail) }
    }

    override fun statPageName(): String = "directshooting"

    override fun onOneKeyTemplateClick() {
        if (mCopyying) {
            return
        }
        mCopyying = true
        val tpVideos = mModel.tpVideoList
        // tpVideos is captured before the task runs. Clips whose copy fails are left out, so the
        // result can be shorter than the clip list.
        val copyTask = Task.createBuilder(object : Task<ArrayList<LocalMediaShowBean>>() {
            override fun doWork(): ArrayList<LocalMediaShowBean> {
                val videos = ArrayList<LocalMediaShowBean>()
                if (tpVideos != null) {
                    for (video in tpVideos) {
                        val fromPath = video.videoFile
                        // Each copy keeps its source file name inside the shoot HD segment
                        // directory.
                        val toPath = StoragePaths.getShootHdSegmentDir() + FileUtil.getFileName(fromPath)
                        if (FileUtil.copyFile(fromPath, toPath)) {
                            val mediaShowBean = LocalMediaShowBean()
                            val videoBean = LocalVideoBean()
                            videoBean.mediaPath = toPath
                            // The duration is carried over in microseconds from the recorded clip.
                            videoBean.duration = video.durationMicros
                            mediaShowBean.localMediaBean = videoBean
                            videos.add(mediaShowBean)
                        }
                    }
                }
                return videos
            }
        }).withResultCallback { result ->
            mCopyying = false
            // The flag is cleared first so the button works again. If no clip copied, no match is
            // started and no stat is sent.
            if (result.isNotEmpty()) {
                OneKeyTemplateModel.startMatch(mContext, result, "shooting")
                val params = LinkedHashMap<String, String>()
                params["video_number"] = result.size.toString()
                params["btn_text"] = OrangeHelper.getOneKeyTemplateEntryText()
                UTHelper.statControlClick("onekey_template_click", params)
            }
        }.build()
        copyTask.start()
    }

    override fun onSafeAreaStateChanged(isShow: Boolean) {
        mView.onSafeAreaStateChanged(isShow)
    }

    override fun canEdit(): Boolean = false

    override fun showDelete(): Boolean = true

    override fun onReverseClick() {
        super.onReverseClick()
        ShootCutStatHelper.shootHighTurnClick()
    }

    override fun OnItemViewClick(item: SegmentOpData<LocalMediaShowBean>?) {
        // Any earlier player is destroyed first, so only one preview plays at a time.
        mVideoPlayerManager?.destroy()
        mPlayItem = item
        mVideoPlayerManager = VideoPlayerManager(mContext)
        mVideoPlayerManager?.setPlayerListener(object : PlayerListener {
            override fun onMediaPlay() {
                val view = mShootView as ShootHighRecordView
                view.hidePlayIcon()
            }

            override fun onMediaPause(manually: Boolean) {
                val view = mShootView as ShootHighRecordView
                view.showPlayIcon()
            }
        })
        mVideoPlayerManager?.run {
            // A null file path skips setup and start, but the player view is still shown and play
            // state is set.
            item?.innerBean?.filePath?.let {
                setup(it)
                start()
            }
            val view = mShootView as ShootHighRecordView
            view.configPlayerView(videoView)
            // mPlayItem and this flag let the delete dialog know whether the removed segment is
            // the one being previewed.
            mIsPlayState = true
        }
        ShootCutStatHelper.shootHighPreviewClick(item?.index)
    }

    override fun OnItemClearClick(item: SegmentOpData<LocalMediaShowBean>?) {
        ShootCutStatHelper.shootHighDeleteSegmentClick(item?.index)

        showDeleteDialog(item)
    }

    private fun showDeleteDialog(item: SegmentOpData<LocalMediaShowBean>?) {
        val hintDialog = HintDialogManager.createHintDialog(mContext)
        HintDialogManager.updateHintDialogWithConfig(hintDialog,
                HintDialogConfigFactory.createHintConfig(hintDialog,
                        ResourceUtil.getString(R.string.shoot_high_delete_tip),
                        ResourceUtil.getString(R.string.delete),
                        false,
                        { v: View -> ShootCutStatHelper.shootHighDeleteSegmentCancelClick(item?.index) },
                        {
                            // The model, the segment list and the total label are updated together
                            // so they stay consistent.
                            mModel.removeVideo(item?.innerBean)
                            mSegmentPresenter.deleteSegment(item)
                            updateTotalDuration()

                            ShootCutStatHelper.shootHighDeleteSegmentSureClick(item?.index)

                            // Deleting the clip on screen also closes its preview, and the match
                            // uses SegmentOpData equality.
                            if (mIsPlayState && mPlayItem == item) {
                                handleExitPlay()
                            }
                        },
                        { ShootCutStatHelper.shootHighDeleteSegmentCancelClick(item?.index) })
        )
        hintDialog.show()

        ShootCutStatHelper.shootHighDeleteSegmentDialogShow(item?.index)
    }

    override fun performBack(type: Int): Boolean {
        // Back is consumed in every case. While recording it does nothing, otherwise it runs the
        // same flow as the close button.
        if (isRecording()) {
            return true
        }
        handleBack()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // When a result was handed to a caller, the clips and merged file are kept, because the
        // returned path points at them.
        if (mRequestCode <= 0) {
            deleteTempVideo()
        }
        mVideoPlayerManager?.destroy()
    }

    private fun deleteTempVideo() {
        mModel.removeAllVideo()
        // Copied to a local before posting, so the background delete uses the path as it was at
        // destroy time. This may be null if confirm never ran.
        val filePath = finalOutputFilePath
        ThreadManager.post(1) { FileUtil.delete(filePath) }
    }

    override fun getSettings(): MutableList<SettingItemData> {
        // Five slots: the current ratio first, then adjust, beauty, filter and antibanding with
        // ids 2 to 5.
        val datas = arrayOfNulls<SettingItemData>(5)
        datas.run {
            set(0, currentRatioData)
            set(1, SettingItemData(2, R.drawable.ic_shoot_adjust, ResourceUtil.getString(R.string.adjust)))
            set(2, SettingItemData(3, R.drawable.ic_shoot_beauty, ResourceUtil.getString(R.string.beauty)))
            set(3, SettingItemData(4, R.drawable.ic_editor_menu_filter, ResourceUtil.getString(R.string.filter)))
            set(4, SettingItemData(5, R.drawable.ic_shoot_antibanding, ResourceUtil.getString(R.string.antibanding)))
        }
        // requireNoNulls throws IllegalArgumentException if any slot is null, e.g. when
        // currentRatioData returns null.
        return mutableListOf(*datas.requireNoNulls())
    }

    /**
     * Volatile because the copy task's result callback clears it while the click handler reads it.
     */
    @Volatile
    private var mCopyying = false

    private var mIsPlayState = false
    private var mPlayItem: SegmentOpData<LocalMediaShowBean>? = null

    /**
     * Created per previewed segment and destroyed on exit, on delete of the played item, and in
     * onDestroy.
     */
    private var mVideoPlayerManager: VideoPlayerManager? = null

    companion object {

        const val BITRATE = 15 * 1024 * 1024
    }
}
