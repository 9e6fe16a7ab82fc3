/*
 * Drives the preview of a merged recording by owning a looping player on mergeVideoPath, building
 * the preview view around its video view, and serving that view's callbacks. Player progress flows
 * into the view, and drag and seek callbacks flow back as player seeks. Edit requests start a
 * background export whose result clears the merging flag, broadcasts a local finish action and
 * hands on the output path. Thumbnails are extracted once, at construction, and pushed to the view
 * as they arrive.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.mediaplay.MediaPlayScreenType
import com.taobao.mediaplay.player.c
import com.taobao.tixel.pibusiness.common.player.MediaPlayCenterWrapper
import com.taobao.tixel.pibusiness.common.utils.PermissionUtils
import com.taobao.tixel.pibusiness.marvel.MarvelFrameExtractor
import com.taobao.tixel.pibusiness.shoothigh.ShootHighTracker
import com.taobao.tixel.pibusiness.shoothigh.camera.CameraConfig
import com.taobao.tixel.pibusiness.videoedit.VideoMetadata
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.pifoundation.util.thread.task.ResultCallback
import com.taobao.tixel.pifoundation.util.thread.task.Task
import com.taobao.tixel.pimarvel.util.PathUtil
import java.io.File

class ShootHighPreviewPresenter(context : Context, val mergeVideoPath: String,val pathList:ArrayList<String>?) : BasePresenter2(context),c, ShootHighPreviewView.PreviewCallback {

    /**
     * Declared before previewView because the view is built from this player's videoView, and
     * Kotlin runs property initializers in declaration order.
     */
    private val mVideoPlayer = MediaPlayCenterWrapper(context)
    private val previewView: ShootHighPreviewView = ShootHighPreviewView(context, mVideoPlayer.videoView, this)
    @Volatile
    private var merging = false
    /**
     * Declared above the init block so it is computed before loadThumbnails reads it.
     */
    private val mVideoDuration= VideoMetadata.getVideoDuration(mergeVideoPath)

    init {
        preparePlayer()
        loadThumbnails()
    }

    override fun onPlayStateChanged(play: Boolean) {
        if (ViewUtils.isFastClick()) {
            return
        }

        ShootHighTracker.trackEdittingBtn(CameraConfig.INSTANCE.aspectRatio, false)
        // Always merges with editAfterMerge true; the incoming play flag becomes the saveAlbum
        // argument.
        startMerge(true, play,EditClickAction(this))
    }

    override fun handleBack(type: Int): Boolean {
        ShootHighTracker.trackPreviewBack()
        return super.handleBack(type)
    }

    fun startMerge(editAfterMerge: Boolean,saveAlbum:Boolean, callback: (String) -> Unit) {
        // Returns silently while an export runs, so this request's callback is never invoked.
        if (merging) {
            return
        }
        // Each merge gets a fresh directory named by the current millisecond, e.g.
        // <recordDir><millis>/video.mp4.
        val dir = PathUtil.getShootHdRecordDir() + System.currentTimeMillis() + File.separator
        val outputPath = dir + "video.mp4"
        merging = true
        Task.builder(VideoExportTask(this,outputPath,editAfterMerge,saveAlbum))
            .setResultCallback(PreviewMergeCallback(this,editAfterMerge,callback, outputPath))
            .build().start()
    }

    private class PreviewMergeCallback(private val presenter: ShootHighPreviewPresenter,private val toEdit:Boolean,private val callback: (String) -> Unit,private val outputPath:String): ResultCallback<Boolean> {

        override fun onResult(result: Boolean) {
            // Cleared first and on both outcomes, so a failed export doesn't block later merges;
            // on false there is no broadcast and no callback.
            presenter.merging = false
            if (result) {
                // toEdit true picks the _with_to_edit action; LocalBroadcastManager delivers it
                // only within this app process.
                val action= if(toEdit)"action_record_hdvideo_finish_with_to_edit" else "action_record_hdvideo_finish"
                LocalBroadcastManager.getInstance(AppHolder.context)
                    .sendBroadcast(Intent(action))
                callback.invoke(outputPath)
            }
        }
    }

    internal fun onMergeFinished(outputPath: String) {

    }

    override fun onSaveToAlbumChanged(checked: Boolean,withEdit: Boolean) {
        if (ViewUtils.isFastClick()) {
            return
        }

        // Unchecked runs the save runnable at once; checked hands it to the storage permission
        // request, which needs mContext to be an Activity or the cast throws ClassCastException.
        val saveRunnable = ShootSaveRunnable(this, checked)
        if (checked) {
            PermissionUtils.requestStoragePermission(mContext as Activity, saveRunnable, null)
        }else {
            saveRunnable.run()
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Playback follows the presenter scope: resumed on enter, paused on exit.
        mVideoPlayer.resume()
    }

    override fun onExitScope() {
        super.onExitScope()
        mVideoPlayer.pause()
    }

    override fun getView(): View {
        return previewView
    }
    override fun seekTo(seekValue100: Int) {
        // seekValue100 is a percentage of the player's duration: 50 of 8000 gives 4000.
        // Multiplying before dividing keeps integer precision.
        val pos = mVideoPlayer.getDuration() * seekValue100 / 100
        mVideoPlayer.seekTo(pos)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoPlayer.destroy()
    }

    override fun onMediaStart() {
    }

    override fun onMediaPlay() {
    }

    override fun onMediaPause(paused: Boolean) {
    }

    override fun onMediaComplete() {
    }

    override fun onMediaScreenChanged(mediaPlayScreenType: MediaPlayScreenType?) {
    }

    override fun onMediaProgressChanged(pos: Int, total: Int, duration: Int) {
        // Sent as a fraction: pos 2500 of duration 10000 gives 0.25; a zero duration gives NaN or
        // Infinity from float division.
        previewView.setProgress(pos.toFloat()/duration,mVideoPlayer.getDuration())
    }

    override fun onMediaPrepared(player: tv.danmaku.ijk.media.player.c?) {
    }

    override fun onMediaError(player: tv.danmaku.ijk.media.player.c?, what: Int, extra: Int) {
    }

    override fun onMediaSeekTo(pos: Int) {
    }

    override fun onMediaInfo(player: tv.danmaku.ijk.media.player.c?, what: Long, extra: Long, ext: Long, obj: Any?) {
    }

    override fun onDragStart() {
        // Playback stays paused for the whole drag and resumes at its end, so it doesn't advance
        // under onDragging's seeks.
        mVideoPlayer.pause()
    }

    override fun onDragEnd() {
        mVideoPlayer.resume()
    }

    override fun onDragging(progress: Float) {
        // Truncated mVideoDuration * progress / 1000: duration 10000 with progress 500 gives 5000.
        val pos=( mVideoDuration* progress/1000).toInt()
        mVideoPlayer.seekTo(pos)
        previewView.setProgress(progress,mVideoPlayer.getDuration())
    }

    override fun onPlayButtonClick() {
        if(mVideoPlayer.isPlaying()){
            mVideoPlayer.pause()
        }else{
            mVideoPlayer.start()
        }
    }

    /**
     * Example: width 1080, 16dp=48, 60dp=180 gives (984/180)+1 = 6 frames. With duration 10000
     * that makes seekUnit 0.6 frames a second. A zero duration makes seekUnit Infinity.
     */
    fun loadThumbnails(){
        val img = ArrayList<Bitmap>()
        // number of thumbnails that fit the strip, spread over the video duration
        val seekUnit= (((UiStyles.screenWidth - UiStyles.dimen16dp *2) / UiStyles.dp60 +1) * 1000 * 1.0 / mVideoDuration).toFloat()
        // The duration is passed multiplied by 1000, and frames are requested at dp60 by dp60, the
        // same cell width that sets the frame count above.
        MarvelFrameExtractor.extractFrames(
            mContext,
            mergeVideoPath,
            mVideoDuration*1000,
            UiStyles.dp60, UiStyles.dp60,
            seekUnit,
            object : MarvelFrameExtractor.FrameCallback {
                override fun onFrame(bitmap: Bitmap, frameIndex: Int, frameCount: Long) {
                    // One list serves the whole extraction, so each call passes the same growing
                    // list to the view again.
                    img.add(bitmap)
                    previewView.setFrames(img)
                }

                override fun onComplete() {
                }
            }
        )
    }

    fun preparePlayer(){
        // Looping and the lifecycle listener are set before changeUrl and start, so progress
        // callbacks reach this presenter from the first playback.
        mVideoPlayer.setVideoLoop(true)
        mVideoPlayer.setLifecycleListener(this)
        mVideoPlayer.changeUrl(mergeVideoPath)
        mVideoPlayer.start()
    }

}
