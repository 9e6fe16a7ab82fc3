/*
 * Plays a saved project in a preview and keeps a time window [mBeginTime, mEndTime] in step with
 * the UI. onCreate loads the path and registers this object as the complete, prepare and progress
 * listener. It also narrows the window to the clip when the clip's bounds fit the project.
 * onPrepared then seeks to the window start and plays, onComplete loops back to it, and onProgress
 * posts updates to SimpleMarvelPreview. The view calls back through PreviewControl, and the scope
 * and destroy hooks pass the lifecycle on to QPMarvelView.
 */
package com.taobao.tixel.pibusiness.preview.marvel

import android.content.Context
import android.view.View
import com.alibaba.marvel.java.OnCompleteListener
import com.alibaba.marvel.java.OnPrepareListener
import com.alibaba.marvel.java.OnProgressListener
import com.taobao.tixel.pibusiness.marvel.QPMarvelView
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

/**
 * Plays the project at paramMap["path"], limited to the clip paramMap["clip_id"] when its bounds are
 * valid. Seek fractions and progress refer to [mBeginTime, mEndTime] in microseconds.
 */
class MarvelPreviewController(context: Context, private val paramMap: HashMap<String, String>) : BasePresenter2(context), OnCompleteListener,
    OnPrepareListener, OnProgressListener, PreviewControl {
    private val marvelModel = EditorModelHolder.factory.obtain(context)
    private val marvelView = QPMarvelView(context)
    val previewView = SimpleMarvelPreview(context,marvelView,this)
    private var mBeginTime = 0L
    /**
     * -1 means no end has been chosen yet; when a path is given, onCreate replaces it with the
     * clip end or the project duration.
     */
    private var mEndTime = -1L

    override fun onEnterScope() {
        super.onEnterScope()
        marvelView.onResume()
    }

    override fun onExitScope() {
        super.onExitScope()
        marvelView.onPause()
    }

    override fun togglePlay() {
        // The playing state comes from the model's player, not from the view; start is true when
        // playback has just begun, so the button then shows the stop icon.
        val start = if (marvelModel.marvel.isPlaying) {
            marvelView.pause()
            false
        } else {
            marvelView.start()
            true
        }
        previewView.setPlayBtnRes(start)
    }

    override fun seekTo(p: Float) {
        // Maps the fraction onto the window: begin 2_000_000, end 6_000_000 and p 0.5 give
        // 4_000_000 µs.
        val seekTime = mBeginTime + p * (mEndTime - mBeginTime)
        this.marvelView.seekTo(seekTime)
    }

    override fun getView(): View {
        return previewView
    }

    override fun onComplete() {
        marvelView.seekTo(mBeginTime)
        marvelView.start()
    }

    override fun onCreate() {
        super.onCreate()
        val path = paramMap["path"]
        if (path != null) {
            this.marvelView.loadFromPath(path)
            marvelView.addListener(this)
            val totalDuration = marvelModel.marvel.player.getDurationUs()
            val clipId = paramMap["clip_id"]
            if (clipId != null) {
                val clipBeginTime = marvelModel.marvel.editor.getClipStartTimeUs(clipId)
                val clipEndTime = marvelModel.marvel.editor.getClipEndTimeUs(clipId)
                // Example: with duration 10_000_000 and clip 3_000_000..7_000_000, both bounds are
                // kept and 7_000_000 becomes the auto-stop point. A clip ending exactly at
                // 10_000_000 fails the end check, so the end falls back to the duration.
                if (clipBeginTime in 0..(totalDuration - 1)) {
                    this.mBeginTime = clipBeginTime
                }
                if (clipEndTime in clipBeginTime..(totalDuration - 1)) {
                    this.mEndTime = clipEndTime
                }
            }
            if (this.mEndTime == -1L) {
                this.mEndTime = totalDuration
            }
            // Auto-stop is only set for an end inside the project, because playing to the full
            // duration needs none.
            if (this.mEndTime < totalDuration) {
                marvelModel.marvel.player.setAutoStop(mEndTime)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        marvelView.removeListener(this)
        this.marvelView.onDestroy()
    }

    override fun onPrepared() {
        marvelView.seekTo(mBeginTime)
        marvelView.start()
        // post runs the updater later on the view's UI thread, not inside this listener callback.
        previewView.post(PlayStateUpdater(this))
    }

    override fun onProgress(p: Float) {
        // Posts nothing while the window is empty or inverted.
        if (mEndTime <= mBeginTime) {
            return
        }
        previewView.post(SeekProgressUpdater(this,p))
    }

    /** What the Java playback updaters of this package read on their presenter. */
    companion object {
        @JvmStatic
        fun getMarvelModel(presenter: MarvelPreviewController) = presenter.marvelModel

        @JvmStatic
        fun getPreviewView(presenter: MarvelPreviewController) = presenter.previewView

        @JvmStatic
        fun getBeginTime(presenter: MarvelPreviewController) = presenter.mBeginTime

        @JvmStatic
        fun getEndTime(presenter: MarvelPreviewController) = presenter.mEndTime
    }
}
