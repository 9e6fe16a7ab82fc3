/*
 * Drives the segmented shooting page. Each saved recording is appended to recordState and mirrored
 * into the AlbumSegment strip, and the duration label is recomputed from the list total. Tapping a
 * segment opens a PlayCenterController preview that is tracked by previewReady and selectedSegment
 * and ended by resetRecording; deselecting a segment offers deletion through DeleteClickListener.
 * The left button joins all clips into outputFilePath for SaveOutputConsumer. The centre button
 * runs VideoImportTask, guarded by the merging flag and finished by ResultCallback.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import android.annotation.SuppressLint
import android.content.Context
import com.taobao.taopai.media.task.MediaTasks
import com.taobao.taopai.utils.TPFileUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.select.base.segment.Segment
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentCallback
import com.taobao.tixel.magicwand.business.select.base.segment.albumsegment.AlbumSegment
import com.taobao.tixel.magicwand.business.shoot.common.AbsShootRecordView
import com.taobao.tixel.magicwand.business.shoot.common.BaseShootRecordPresenter
import com.taobao.tixel.magicwand.business.shoot.common.settings.SettingItem
import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.util.drawable.ViewUtils2
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils
import com.taobao.tixel.util.thread.task.Task
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.pifoundation.arch.QPSession

/**
 * 分段拍摄页面的Presenter
 */
class ShootHighPresenter(context: Context, private val shootMode: Int, internal val mRequestCode: Int, private val minDurationMillis: Long) : BaseShootRecordPresenter(context), SegmentCallback<LocalMediaShowBean>, ShootHighCallback {
    /**
     * The cast relies on getRecordView returning the ShootHighRecordView built by
     * createRecordView; the view is fetched once at construction.
     */
    private val viewRef: ShootHighRecordView = getRecordView() as ShootHighRecordView


    // 片段列表
    internal val recordState = ShootHighMediaList()

    // 片段列表控制
    internal val segmentPresenter = AlbumSegment(context, this)

    // 当前片段的播放器
    private var videoPlayer: PlayCenterController? = null

    // 合成文件的路径
    private var outputFilePath: String? = null

    /**
     * True from a segment tap until resetRecording; DeleteClickListener checks it before tearing
     * down the preview.
     */
    internal var previewReady: Boolean = false
    internal var selectedSegment: Segment<LocalMediaShowBean>? = null

    // 一键成片任务进行中
    @Volatile
    internal var merging: Boolean = false

    // 供同包的回调类访问
    internal val hostContext: Context
        get() = mContext

    internal val shootRecordView: AbsShootRecordView
        get() = getRecordView()

    // 更新时长显示
    internal fun updateDuration() {
        // Pads short results to hours form, e.g. a five-character "01:05" becomes "00:01:05";
        // results of seven or more characters are kept as they are.
        var value = TimeUtils2.formatDuration(recordState.totalDuration)
        if (value.length < 7) {
            value = "00:$value"
        }
        viewRef.setDuration(value)
        // The confirm button shows only while some duration is recorded, so deleting the last clip
        // hides it.
        viewRef.setSureVisible(recordState.totalDuration > 0)
    }

    // 退出片段预览
    internal fun resetRecording() {
        (getRecordView() as ShootHighRecordView).clearVideoView()
        // Destroying and dropping the player turns later onEnterScope, onExitScope and
        // switch-button calls into no-ops.
        videoPlayer?.destroy()
        videoPlayer = null
        segmentPresenter.clearSelection()
        previewReady = false
        selectedSegment = null
    }

    // 清除临时文件
    private fun clearTempClips() {
        recordState.flushMediaList()
        // outputFilePath stays null until a merge has started, so the delete task may receive
        // null.
        ThreadUtils.execute(1, PathDeleteTask(outputFilePath))
    }

    private fun showDeleteDialog(segment: Segment<LocalMediaShowBean>?) {
        val dialog = CommonDialogs.createCommonDialog(mContext)
        val deleteTip = ResourceUtils.getString(R.string.shoot_high_delete_tip)
        val delete = ResourceUtils.getString(R.string.delete)
        // All three listeners are bound to the same segment; the delete action runs through
        // DeleteClickListener.
        CommonDialogs.applyParams(dialog,
                DialogButtons.createDialog(dialog, deleteTip, delete, false,
                        SegmentSelectClickListener(segment),
                        DeleteClickListener(this, segment),
                        SegmentSelectCancelListener(segment)))

        dialog.show()
        AnalyticsTracker.trackDeletePopup(segment?.index)
    }

    private fun handleBack() {
        // With recorded duration, leaving goes through a confirmation dialog whose confirm action
        // is CancelRecordClickListener; with none, the page finishes at once.
        if (recordState.totalDuration > 0) {
            val dialog = CommonDialogs.createCommonDialog(mContext)
            val exitTip = ResourceUtils.getString(R.string.shoot_high_exit_tip)
            val exit = ResourceUtils.getString(R.string.shoot_high_cancel)
            CommonDialogs.applyParams(dialog,
                    DialogButtons.createDialog(dialog, exitTip, exit, false,
                            CancelRecordClickListener(this),
                            ShootCutClearClickListener.INSTANCE, ShootCutClearCancelListener.INSTANCE))
            dialog.show()
            AnalyticsTracker.trackDirectBack()
            AnalyticsTracker.trackLiveRemakeBackPopup()
        } else {
            AnalyticsTracker.trackDirectBack()
            finish()
        }
    }

    /**
     * 点击已录片段中的列表
     */
    override fun onSegmentClick(segment: Segment<LocalMediaShowBean>?) {
        // Only one preview player exists at a time: the previous one is destroyed before a fresh
        // controller replaces it.
        videoPlayer?.destroy()
        selectedSegment = segment
        val player = PlayCenterController(mContext)
        player.setPlayerListener(PlayerCallback(this))
        videoPlayer = player
        videoPlayer?.also {
            // With a null segment or file path, no URL is loaded, yet the video view is still
            // shown and previewReady is set.
            segment?.data?.filePath?.let { it1 ->
                it.changeUrl(it1)
                it.start()
            }
            (getRecordView() as ShootHighRecordView).showVideoView(it.videoView)
            previewReady = true
        }
        AnalyticsTracker.trackPreviewClick(segment?.index)
    }

    override fun onEnterScope() {
        super.onEnterScope()
        videoPlayer?.resume()
    }

    override fun onExitScope() {
        super.onExitScope()
        // If recording is still under way when the page leaves scope, the record-button handler
        // runs before the preview is paused.
        if (isRecording()) {
            onRecordBtnClick()
        }
        videoPlayer?.pause()
    }

    override fun canPrev(): Boolean {
        return true
    }

    override fun canNext(): Boolean {
        return false
    }

    override fun onBackClick() {
        super.onBackClick()
        AnalyticsTracker.trackDirectTurnover()
    }

    override fun createSettingsData(): List<SettingItem> {
        val ratioSettings = getCurrentRatioSettings()
        val title1 = ResourceUtils.getString(R.string.adjust)
        val title2 = ResourceUtils.getString(R.string.beauty)
        val title3 = ResourceUtils.getString(R.string.filter)
        val title4 = ResourceUtils.getString(R.string.antibanding)

        // The ratio entry comes first; the other four entries use the fixed ids 2 to 5, with false
        // as their last argument.
        return listOf(ratioSettings,
                SettingItem(2, R.drawable.ic_shoot_adjust, title1, false),
                SettingItem(3, R.drawable.ic_shoot_beauty, title2, false),
                SettingItem(4, R.drawable.ic_editor_menu_filter, title3, false),
                SettingItem(5, R.drawable.ic_shoot_antibanding, title4, false))
    }

    override fun isRatioChangeAllowed(): Boolean {
        return !segmentPresenter.hasSegments() // 无片段的时候才能切换比例
    }

    override fun createRecordView(): AbsShootRecordView {
        return ShootHighRecordView(mContext, this)
    }

    override fun pageName(): String {
        return "directshooting"
    }

    @SuppressLint("CheckResult")
    override fun onLeftButtonClick() {

        if (ViewUtils2.isFastClick()) return

        // A limit of zero or less disables the check. The toast shows whole seconds, e.g. a 3,500
        // ms minimum appears as 3.
        if (minDurationMillis > 0 && recordState.totalDuration < minDurationMillis) {
            val text = String.format(mContext.resources.getString(R.string.video_min_time), minDurationMillis/1000)
            ToastUtils.toastShowOnce(mContext, text)
            return
        }

        //开始处理
        outputFilePath = TPFileUtils.getOutputFile(TPFileUtils.getDefaultFileDir(mContext), "temp_merge")

        // The join writes to the outputFilePath just assigned, which clearTempClips later hands to
        // the delete task.
        val builder = MediaTasks.newJoinTask(outputFilePath)
        val mediaItems = recordState.toVideoBeans()
        val clips = ArrayList<String>()
        var totalSize: Long = 0
        // Clips are appended only when the builder starts empty; otherwise clips stays empty and
        // totalSize stays 0 for SaveOutputConsumer.
        if (builder.segments.isEmpty()) {
            for (segment in mediaItems) {
                builder.append(segment.videoFile, segment.durationMicros)
                clips.add(segment.videoFile)
                // totalSize sums each clip's file length for the size stat that SaveOutputConsumer
                // reports.
                totalSize += FileUtils2.getFileLength(segment.videoFile)
            }
        }

        AnalyticsTracker.trackDirectCompleteClick()
        // Argument order: the video beans go in as clips and the path list as outputPaths; errors
        // go to ImportErrorConsumer.
        builder.toSingle().subscribe(SaveOutputConsumer(this, mediaItems, totalSize, clips), ImportErrorConsumer(this))

    }

    override fun onCenterButtonClick() {
        // Taps are dropped while merging is true. ResultCallback resets the flag when the task
        // reports its result, and the volatile field makes that write visible here.
        if (merging) return
        merging = true
        val mediaList = recordState.toVideoBeans()
        Task.wrapTask(VideoImportTask(mediaList)).setCallback(ResultCallback(this)).build().start()
    }

    override fun onRightButtonClick() {
        resetRecording()
    }

    override fun onSwitchButtonClick() {
        val player = videoPlayer
        // With no preview player open, the switch button does nothing; otherwise it toggles pause
        // and resume.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause()
            } else {
                player.resume()
            }
        }
    }

    /**
     * Deselecting a segment is treated as a delete request: the event is tracked and the
     * confirmation dialog opens.
     */
    override fun onSegmentDeselected(segment: Segment<LocalMediaShowBean>?) {
        AnalyticsTracker.trackDeleteClick(segment?.index)
        showDeleteDialog(segment)
    }


    override fun setCoverVisible(visible: Boolean) {
        viewRef.setRecordBtn(!visible)
    }


    override fun onRecordEnabledChanged(enabled: Boolean) {
        viewRef.setControlsVisible(enabled)
    }

    override fun handleBack(from: Int): Boolean {
        // Back is consumed without any dialog while recording; otherwise it goes to the exit flow.
        // True is returned in both cases.
        if (isRecording()) {
            return true
        }
        handleBack()
        return true
    }

    override fun onCloseClick() {
        handleBack()
    }

    override fun onCreate() {
        super.onCreate()
        recordBitRate = 15728640

        val segments = segmentPresenter.view
        viewRef.setBottomView(segments)

        QPSession.putParam("pailijian_session_id", System.currentTimeMillis().toString())

        // SettingsUpdateTask is posted to the view's queue, so it runs after onCreate returns
        // rather than inline.
        viewRef.post(SettingsUpdateTask(this))

        if (shootMode == 1) {
            viewRef.addOneKeyTemplateView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // In result mode the merged path was handed to the caller in an Intent, so temp files are
        // cleared only when mRequestCode is zero or less.
        if (mRequestCode <= 0)
            clearTempClips()
        videoPlayer?.destroy()
    }

    override fun onRecordStart() {
        super.onRecordStart()
        viewRef.setRecording(true)
        val params = getReportParams()
        // mediaCount is read before onRecordSaved adds the new clip, so the first recording
        // reports index 0.
        params.put("hd_shooting_index", recordState.mediaCount.toString())
        AnalyticsTracker.trackDirectStart(params)
    }

    override fun onRecordProgress(current: Long, total: Long) {
        // Shows only the current clip's progress, with the same padding as updateDuration;
        // onRecordSaved then restores the accumulated total.
        var value = TimeUtils2.formatDuration(current)
        if (value.length < 7) {
            value = "00:$value"
        }
        viewRef.setDuration(value)
    }

    override fun onRecordSaved(filePath: String?) {
        super.onRecordSaved(filePath)
        viewRef.setRecording(false)
        // The strip is refilled from the whole list rather than appended to, which keeps it in the
        // same order as recordState.
        recordState.addMedia(filePath)
        segmentPresenter.setData(recordState.getMediaList())
        updateDuration()
        AnalyticsTracker.trackDirectEnd(isCameraBusy(), getFilterBean().tid)
    }

    companion object {
        /**
         * JvmStatic exposes these accessors to Java callers as static methods.
         */
        @JvmStatic
        fun getContext(presenter: ShootHighPresenter): Context = presenter.hostContext

        @JvmStatic
        fun getSettingsView(presenter: ShootHighPresenter): AbsShootRecordView = presenter.shootRecordView
    }
}
