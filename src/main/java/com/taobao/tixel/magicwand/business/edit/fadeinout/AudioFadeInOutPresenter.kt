/*
 * Drives the fade-in and fade-out dialog for one music clip inside a single undo transaction.
 * onCreate opens the transaction, loads the editor's current fade times into the clip model, keeps
 * a copy and seeds the seek bars. getView must already have run, because that is where contentView
 * is assigned. While a bar moves, the model is updated and the timeline redrawn; when the drag
 * ends, the value is pushed to the editor through the clip's music operator. onDialogResult either
 * records an undo entry from the snapshot and commits, or restores the snapshot and cancels the
 * transaction.
 */
package com.taobao.tixel.magicwand.business.edit.fadeinout

import android.content.Context
import android.util.Log
import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.EditorView2
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.music.MusicClip
import com.taobao.tixel.magicwand.business.edit.music.MusicOperator
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class AudioFadeInOutPresenter(
    context: Context,
    private val clipId: String,
    val operatorManager: TrackOperatorManager,
    private val callback: EditorView2,
) : BasePresenter2(context) {

    private val TAG = "AudioFadeInOutPresenter"
    lateinit var dialog: AudioFadeInOutDialog
    lateinit var contentView: FadeInOut.FadeInOutListener
    lateinit var clipInfo: MusicClip
    /**
     * This copy of the clip is taken right after the editor values are loaded. It is the rollback
     * target on cancel and the "before" state of the undo entry on confirm.
     */
    private var clipDataSnapshot = MusicClip()
    /**
     * The operator is resolved on first use, which is the first drag end, so the lookup and cast
     * happen only then.
     */
    private val musicTrackOperator: MusicOperator by lazy { operatorManager.getOperatorOf(clipId) as MusicOperator }

    override fun getView(): View {
        contentView = AudioFadeInOutView(mContext, this)
        return this.contentView as AudioFadeInOutView
    }

    override fun onCreate() {
        operatorManager.editRecorder.transact("AudioFadeInOut")
        // The clip model takes the editor's values before the snapshot is made, so the snapshot,
        // the model and the seek bars all start from what the editor reports.
        clipInfo = operatorManager.allClips.firstOrNull { it.clipId == clipId } as MusicClip
        // 从编辑器中读取淡入淡出时长
        clipInfo.setFadeInUs(loadFadeInDuration())
        clipInfo.setFadeOutUs(loadFadeOutDuration())
        clipDataSnapshot = clipInfo.copy() as MusicClip
        contentView.setLastFadeInDuring(loadFadeInDuration())
        contentView.setLastFadeOutDuring(loadFadeOutDuration())
    }

    // The value reported by the editor is returned as is.
    private fun loadFadeInDuration() =
        operatorManager.marvelEditor.editor.getClipFadeInUs(clipId)

    // 同上
    private fun loadFadeOutDuration() =
        operatorManager.marvelEditor.editor.getClipFadeOutUs(clipId)

    /**
     * Only the model and the timeline drawing change here. The editor keeps its old fade until the
     * matching stop-tracking handler runs.
     */
    fun onFadeInChanged(index: Int, fadeInDurationUs: Long) {
        clipInfo.setFadeInUs(fadeInDurationUs)
        commitChanges()
    }

    // 设置淡出
    fun onFadeOutChanged(index: Int, fadeOutDurationUs: Long) {
        clipInfo.setFadeOutUs(fadeOutDurationUs)
        commitChanges()
    }

    // 设置淡入
    fun onFadeInStopTracking(index: Int, fadeInDurationUs: Long) {
        clipInfo.setFadeInUs(fadeInDurationUs)
        // On success, playback seeks back to the cursor time and is re-enabled, so the new fade
        // plays from the current position.
        if (musicTrackOperator.setAudioFadeIn(clipId, fadeInDurationUs)) {
            Log.d(TAG, "setAudioFadeIn Success")
            callback.seekTo(operatorManager.cursorTimeUs)
            callback.setPlaybackEnabled(true)
        }
    }

    // 设置淡出
    fun onFadeOutStopTracking(index: Int, fadeOutDurationUs: Long) {
        if (musicTrackOperator.setAudioFadeOut(clipId, fadeOutDurationUs)) {
            Log.d(TAG, "setAudioFadeOut Success")
            callback.seekTo(operatorManager.cursorTimeUs)
            callback.setPlaybackEnabled(true)
        }
    }

    fun onDialogResult(result: Int) {
        dialog.dismiss()
        // 1 为确认，其余情况恢复快照并回滚
        if (result != 1) {
            clipInfo.copyFrom(clipDataSnapshot)
            commitChanges()
            operatorManager.editRecorder.cancelAction("AudioFadeInOut")
            return
        }
        // The undo entry pairs the snapshot, as the old state, with a copy of the edited clip, as
        // the new state.
        val action = operatorManager.editRecorder.createTransactionOperation(clipDataSnapshot)
        action.setActionName(ResourceUtils.getString(R.string.audio_fade_in_out))
        action.setNewClip(clipInfo.copy())
        operatorManager.editRecorder.addOperation(action)
        operatorManager.editRecorder.commit("AudioFadeInOut")
        // The reported times are read back from the editor, not from the seek bars.
        EditTracker.reportAudioFadeApply(loadFadeInDuration(), loadFadeOutDuration())
    }

    private fun commitChanges() {
        operatorManager.invalidateLayers(67108864L)
        callback.onDataChanged()
    }


}
