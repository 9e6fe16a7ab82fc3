/*
 * Controls the fade in and fade out of the audio clip selected on the exporter's track, between
 * AudioFadeInOutView and the editor. The view's seek bars send two kinds of calls here. Drag steps
 * only write the duration into the local clipInfo and refresh the editor state. A release commits
 * the duration through the AudioTrackEditor and restarts playback on success. getView must run
 * before onCreate, because onCreate reads the selected clip and its current fades from the editor
 * and pushes them into contentView.
 */
package com.taobao.tixel.pibusiness.edit.fadeinout

import android.content.Context
import android.util.Log
import android.view.View
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.audiotrack.AudioTrackEditor
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip
import com.taobao.tixel.pimarvel.track.TrackManager

/**
 * 声音的fade in和fade out
 */
class AudioFadeInOutPresenter(context: Context, private val mBaseEnv: EditorModelHolder, private val mCallback: DialogCloseListener) : BasePresenter2(context) {
    private val TAG = "AudioFadeInOutPresenter"
    private val trackOperator: AudioTrackEditor
    private var musicClipInfo = AudioClip()
    private val editCallback: EditorView2
    private val timeline: TrackManager
    /**
     * Assigned only in getView, so onCreate throws if it runs before getView.
     */
    private lateinit var contentView: FadeInOutSettings.DurationSetter

    /**
     * 当前需要处理的声音音频
     */
    lateinit var clipInfo: AudioClip
        /**
         * Set in onCreate from the track's selected clip; the view's progress conversions read its
         * fadeLimitUs, so they need onCreate to have run.
         */
        private set

    /**
     * 拖动进度时刷新编辑状态
     */
    private fun updateEditState() {
        // Called on every drag step: moves the exporter timeline to a fixed position and hides the
        // music panel while a fade is being adjusted.
        timeline.seekTo(67108864L)
        editCallback.hideMusicPanel()
    }

    /**
     * 获取指定音频剪辑的fade in时长
     *
     * @return us
     */
    private val maxFadeInUs: Long
        private get() {
            val editor = mBaseEnv.marvel.editor
            // Reads the fade-in duration the editor currently holds for this clip, not the value
            // last set on clipInfo.
            val fadeInUs = editor.getClipFadeInUs(clipInfo.clipId)
            // The value reported by the editor is returned as is.
            return fadeInUs
        }

    /**
     * 获取指定音频剪辑的fade out时长
     *
     * @return us
     */
    private val maxFadeOutUs: Long
        private get() {
            val editor = mBaseEnv.marvel.editor
            val fadeOutUs = editor.getClipFadeOutUs(clipInfo.clipId)
            return fadeOutUs
        }

    /**
     * Only the local clip copy changes while dragging; the track editor is not touched until
     * commitFadeIn.
     */
    fun onFadeInProgress(progress: Int, during: Long) {
        clipInfo.setFadeInUs(during)
        updateEditState()
    }

    fun onFadeOutProgress(progress: Int, during: Long) {
        clipInfo.setFadeOutUs(during)
        updateEditState()
    }

    /**
     * 当前音频剪辑为选中audio，并且开启fade in
     *
     * @param progress 当前进度
     * @param during   fade时长
     */
    fun commitFadeIn(progress: Int, during: Long) {
        clipInfo.setFadeInUs(during)
        // Playback restarts only when the track editor accepts the fade; on failure, clipInfo
        // keeps the new duration anyway.
        if (trackOperator.setFadeIn(clipInfo.clipId, during)) {
            Log.d(TAG, "setAudioFadeIn Success")
            editCallback.seekToStart(timeline.duration)
            editCallback.setPlaying(true)
        }
    }

    fun onDialogClose(state: Int) {
        mCallback.onDialogClose(state)
        // The durations are read back from the editor, so tracking records the committed fades,
        // not the last values reached while dragging.
        EditTracker.trackFadeApply(maxFadeInUs, maxFadeOutUs)
    }

    fun commitFadeOut(progress: Int, during: Long) {
        if (trackOperator.setFadeOut(clipInfo.clipId, during)) {
            Log.d(TAG, "setAudioFadeOut Success")
            editCallback.seekToStart(timeline.duration)
            editCallback.setPlaying(true)
        }
    }

    override fun onCreate() {
        clipInfo = trackOperator.getSelectedClip()
        // Seeds the local clip with the editor's current fades before the view is positioned from
        // the same values.
        clipInfo.setFadeInUs(maxFadeInUs)
        clipInfo.setFadeOutUs(maxFadeOutUs)
        musicClipInfo = clipInfo.cloneClip() as AudioClip
        contentView.setLastFadeInDuring(maxFadeInUs)
        contentView.setLastFadeOutDuring(maxFadeOutUs)
    }

    public override fun getView(): View {
        contentView = AudioFadeInOutView(mContext, this)
        return contentView as AudioFadeInOutView
    }

    init {
        // The selected track, the "EditCallBack" extra and the exporter timeline are all fixed at
        // construction; a missing extra throws here.
        trackOperator = mBaseEnv.exporter.getSelectedTrack<AudioTrackEditor>()
        editCallback = mBaseEnv.getExtra<EditorView2>("EditCallBack")!!
        timeline = mBaseEnv.exporter
    }
}
