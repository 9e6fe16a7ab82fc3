/*
 * Drives the quick music panel. It finds the one background music clip on the exporter, pushes its
 * start and length into QuickMusicView, and turns range drags from the cut view into source start
 * and end times on the marvel editor. Between onCreate and onDestroy it listens to playback
 * progress and moves the view's indicator. Close results from the view are passed on to the owning
 * dialog's DialogCloseListener.
 */
package com.taobao.tixel.pibusiness.quick.edit.music

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnProgressListener
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pibusiness.quick.edit.QuickEditTracker
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

internal class QuickMusicPresenter(
    context: Context,
    private val baseEnv: EditorModelHolder,
    private val callback: DialogCloseListener
) :
    BasePresenter2(context), QuickMusicView.Callback {
    private val view = QuickMusicView(context, this)
    private val trackOperator = baseEnv.exporter
    /**
     * Registered in onCreate and removed in onDestroy, so indicator updates arrive only in
     * between.
     */
    private val progressListener: OnProgressListener =
        OnProgressListener { progress -> view.setIndicatorProgress(progress) }

    /**
     * Returns the first clip of type 4 whose from is FROM_TYPE_3 or FROM_TYPE_7. It returns null
     * when the list is null or nothing matches, so only that single clip is ever edited.
     */
    private fun findAudioClip(): AudioClip? {
        val clips: List<AudioClip>? =
            trackOperator.getClipsOfType<AudioClip>(4)
        var result: AudioClip? = null
        if (clips != null) {
            for (clip in clips) {
                if (clip.from == AudioClip.FROM_TYPE_3 || clip.from == AudioClip.FROM_TYPE_7) {
                    result = clip
                    break
                }
            }
        }
        return result
    }

    override fun showVolumeDialog() {
        QuickMusicVolumeDialog(mContext, baseEnv).show()
        QuickEditTracker.INSTANCE.trackAudioEditVolume()
    }

    override fun onRangeChanged(startProgress: Float, endProgress: Float) {
        val clip = findAudioClip()
        if (clip != null) {
            // The start fraction scales the clip's timestamp: 30,000,000 us at 0.25 gives
            // 7,500,000 us. The end is then start plus the player's duration, so a 10,000,000 us
            // player gives 17,500,000 us.
            clip.sourceStartUs = (clip.timestamp * startProgress).toLong()
            view.setSourceStartTimeText(clip.sourceStartUs)
            //同步到编辑模型
            baseEnv.marvel.editor.setSourceStartTimeUs(
                clip.clipId!!,
                clip.sourceStartUs
            )
            baseEnv.marvel.editor.setSourceEndTimeUs(
                clip.clipId!!,
                clip.sourceStartUs + baseEnv.marvel.player.getDurationUs()
            )
        }
    }

    override fun onDragStart() {

    }

    override fun onDragEnd() {
        //从头开始播放
        val playerModel = baseEnv.marvel.player
        // Restarts from zero so the newly trimmed music is heard from the first frame.
        playerModel.seekTo(0, Const.SeekFlag.SeekGoing)
        playerModel.start()
        QuickEditTracker.INSTANCE.trackAudioEditDrag()
    }

    override fun openMusicPicker() {
        // mContext must be an Activity here, or the cast throws.
        Navigator.openMusicSelect(mContext as Activity, null, true, 5)
        QuickEditTracker.INSTANCE.trackAudioEditReAdd()
    }

    override fun getView(): View {
        return view
    }

    override fun onCreate() {
        super.onCreate()
        // Fills the view before the progress listener starts calling into it.
        refreshData()
        baseEnv.marvel.listeners.register(progressListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        baseEnv.marvel.listeners.unregister(progressListener)
    }

    override fun onDialogClose(result: Int) {
        callback.onDialogClose(result)
    }

    fun refreshData() {
        //如果有音频,只取一个音频
        val clip = findAudioClip()
        if (clip != null) {
            // Runs on every onCreate and on each refresh from the dialog, so the clip is unlinked
            // each time before its start and timestamp are shown as start and duration.
            trackOperator.unlinkClip(clip.clipId)
            view.setDuration(clip.sourceStartUs, clip.timestamp)
            view.setClipInfo(clip)
        }
    }

    /** What the Java progress updater of this package reaches on its presenter. */
    companion object {
        @JvmStatic
        fun getMusicView(presenter: QuickMusicPresenter) = presenter.view
    }
}
