/*
 * Drives the shoot preview screen: it plays the merged video in a loop, fills the view's thumbnail
 * strip with frames extracted from it, and turns view callbacks into seeks, play/pause and
 * exports. Publish and edit both go through exportVideo, which runs SaveVideoTask into a new
 * timestamped file. PublishResultListener then broadcasts the outcome and calls a lambda that
 * hands the file to ResolutionInitListener. The volatile publishing flag allows one export at a
 * time, and fast repeated taps are dropped before reaching it.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.taobao.mediaplay.MediaPlayScreenType
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.camera.CameraConfig
import com.taobao.tixel.magicwand.business.edit.editor.business.FrameExtractor2
import com.taobao.tixel.magicwand.business.select.onekey.VideoValidator
import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.utils.PermissionHelper
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.util.drawable.ViewUtils2
import com.taobao.tixel.util.thread.task.Task
import java.io.File

/**
 * Registered with the player in setupPlayer so the onMedia methods below receive its events, and
 * passed to the preview view as its Callback.
 */
class ShootHighPreviewPresenter(context: Context, val mergeVideoPath: String, val pathList: ArrayList<String>?) : BasePresenter2(context), com.taobao.mediaplay.player.c, ShootHighPreviewView.Callback {
    private val videoPlayer = PlayCenterController(context)
    private val previewView = ShootHighPreviewView(context, videoPlayer.videoView, this)
    @Volatile
    internal var publishing: Boolean = false
    /**
     * Read once in init from the file. Later code divides it by 1000 for the duration validator
     * and multiplies it by 1000 for frame extraction.
     */
    private val mVideoDuration: Long

    /**
     * mVideoDuration must be assigned before loadThumbnails, which divides by it. The player and
     * view properties are already built by this point.
     */
    init {
        mVideoDuration = VideoUtils.getVideoDuration(mergeVideoPath)
        setupPlayer()
        loadThumbnails()
    }

    fun loadThumbnails() {
        val frames : ArrayList<Bitmap> = ArrayList()

        val pictureWidth = ThemeConstants.dp60
        val pictureHeight = ThemeConstants.dp60

        // number of thumbnails that fit into the width between both side paddings
        val imageNum = (ThemeConstants.screenWidth - ThemeConstants.horizontalPadding * 2) / ThemeConstants.dp60 + 1
        // Example: screen 1080, padding 30 and dp60 180 give imageNum (1020 / 180) + 1 = 6, and
        // with mVideoDuration 12000 averageTime is 500.0. A zero duration gives Infinity, because
        // the 1.0 makes this a double division.
        val averageTime = (imageNum * 1000 * 1000 * 1.0 / mVideoDuration).toFloat()

        FrameExtractor2.extractFrames(mContext, mergeVideoPath, mVideoDuration*1000, pictureWidth, pictureHeight, averageTime, object :FrameExtractor2.FrameListener{
            override fun onFrameReady(bitmap: Bitmap, index: Int, frameTimeUs: Long) {
                frames.add(bitmap)
                // The same growing list is handed to the view after every frame, so the strip
                // fills in as frames arrive.
                previewView.setThumbBitmaps(frames)
            }

            override fun onFinished() {

            }
        })
    }

    /**
     * Both this and onEditClickAction pass a non-empty output path on to dispatchMergedVideo and
     * finish the presenter on an empty one.
     */
    private fun onPublishClickAction(presenter: ShootHighPreviewPresenter): (String) -> Unit {
        return { it: String ->
            if (it.isNotEmpty()) {
                dispatchMergedVideo(it)
            } else {
                presenter.finish()
            }
        }
    }

    private fun onEditClickAction(presenter: ShootHighPreviewPresenter): (String) -> Unit {
        return { it: String ->
            if (it.isNotEmpty()) {
                dispatchMergedVideo(it)
            } else {
                presenter.finish()
            }
        }
    }

    override fun onSaveStateChanged(isChecked: Boolean, toEdit: Boolean) {
        if (ViewUtils2.isFastClick()) {
            return
        }

        val runnable = SaveClickTask(this, isChecked, toEdit)

        if (isChecked) {
            // Saving needs storage permission, so the task is handed to the permission request
            // through RunnableWrapper instead of running now. mContext must be an Activity here.
            PermissionHelper.requestStoragePermission(mContext as Activity, RunnableWrapper(runnable))
        } else {
            runnable.run()
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()
        videoPlayer.resume()
    }

    override fun onExitScope() {
        super.onExitScope()
        videoPlayer.pause()
    }

    override fun onPublishClick() {
        if (ViewUtils2.isFastClick()) {
            return
        }
        // An out-of-range duration shows a toast and exports nothing.
        if (VideoValidator.isDurationOutOfRange(mVideoDuration / 1000)) {
            ToastUtil.toastShowOnce(mContext, ResourceUtils.getString(R.string.video_invalid_for_duration))
            return
        }
        exportVideo(false, true, onPublishClickAction(this))
    }

    /**
     * 发布或编辑处理
     * @param toEdit true -编辑，false - 发布
     */
    fun exportVideo(toEdit: Boolean, isChecked: Boolean, action: (String) -> Unit) {
        // Blocks a second export while one is running. The flag is set before the task starts and
        // is cleared by PublishResultListener.
        if (publishing) {
            return
        }
        // This local shadows the mergeVideoPath property. Each export writes to a new directory
        // named by the current time, while the player keeps the constructor's path.
        val mergeVideoPath = StoragePaths.getShootHdRecordDir() + System.currentTimeMillis() + File.separator + "video.mp4"
        publishing = true
        Task.wrapTask(SaveVideoTask(this, mergeVideoPath, toEdit, isChecked))
            .setCallback(PublishResultListener(this, toEdit, action, mergeVideoPath))
            .build()
            .start()
    }

    fun setupPlayer() {
        videoPlayer.setVideoLoop(true)
        videoPlayer.setLifecycleListener(this)
        videoPlayer.changeUrl(mergeVideoPath)
        videoPlayer.start()
    }

    override fun onProgressChanged(progress: Float) {
        // Here progress is a fraction. The float product is divided by 1000 and truncated to Int
        // before the seek.
        val position = (progress * mVideoDuration/1000).toInt()
        videoPlayer.seekTo(position)
        previewView.setProgress(progress, videoPlayer.duration)
    }

    /**
     * @return 返回View作为当前页面根view
     */
    override fun getView():View? {
        return previewView
    }

    override fun onControlsVisibilityChanged(isChecked: Boolean) {
        if (ViewUtils2.isFastClick()) {
            return
        }
        AnalyticsTracker.trackPreviewEdit(CameraConfig.RATIO_TYPE, false)
        // The edit path records analytics first, then exports with toEdit true.
        exportVideo(true, isChecked, onEditClickAction(this))
    }

    override fun handleBack(resultCode: Int): Boolean {
        AnalyticsTracker.trackPreviewBack()
        return super.handleBack(resultCode)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.destroy()
    }

    override fun onDragEnd() {
        videoPlayer.resume()
    }

    /**
     * Playback pauses for a drag and resumes when the drag ends.
     */
    override fun onDragStart() {
        videoPlayer.pause()
    }

    override fun onMediaComplete() {
    }

    override fun onMediaError(ijkMediaPlayer: tv.danmaku.ijk.media.player.c?, i: Int, i1: Int) {
    }

    override fun onMediaInfo(ijkMediaPlayer: tv.danmaku.ijk.media.player.c?, i: Long, i1: Long, i2: Long, `object`: Any?) {
    }

    override fun onMediaPause(status: Boolean) {
    }

    override fun onMediaPlay() {
    }

    override fun onMediaPrepared(ijkMediaPlayer: tv.danmaku.ijk.media.player.c?) {
    }

    override fun onMediaProgressChanged(currentPosition: Int, bufferingPosition: Int, duration: Int) {
        // Converts the player's position to a 0-to-1 fraction for the view. A zero duration gives
        // NaN or Infinity.
        previewView.setProgress(currentPosition.toFloat() / duration, videoPlayer.duration)
    }

    override fun onMediaScreenChanged(mediaPlayScreenType: MediaPlayScreenType?) {
    }

    override fun onMediaSeekTo(i: Int) {
    }

    override fun onMediaStart() {
    }

    override fun onPlayButtonClick() {
        if (videoPlayer.isPlaying) {
            videoPlayer.pause()
        } else {
            videoPlayer.start()
        }
    }

    override fun seekTo(progress: Int) {
        // Treats progress as a percentage of the player's duration: a duration of 8000 and
        // progress 25 seek to 2000.
        val seekTo = (videoPlayer.duration * progress) / 100
        videoPlayer.seekTo(seekTo)
    }

    private fun dispatchMergedVideo(mergedVideoPath: String) {
        // Media info loads asynchronously, and ResolutionInitListener receives the presenter and
        // the exported path.
        BoxLayoutHelper.loadMediaInfoAsync(mergedVideoPath, ResolutionInitListener(this, mergedVideoPath))
    }
}
