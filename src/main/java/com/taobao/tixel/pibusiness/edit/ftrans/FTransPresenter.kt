/*
 * Runs speech-to-text over editor clips. onSTTStart picks clips by mode, and a run method turns
 * each clip into an FTransConfig in mVideoList, queues tasks on the shared task builder and starts
 * it. Main-track video clips go through audio extraction, while recorded audio-track clips go
 * through resampling; both paths then feed SentenceTaskChain and SaveSentencesTask. The chain
 * config receives the config list and an empty sentence list under fixed keys. A progress dialog
 * stays open during the run and is dismissed by the chain's success or finish handler, and success
 * closes the host dialog with code 1.
 */
package com.taobao.tixel.pibusiness.edit.ftrans

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.taobao.tixel.gear.task.TaskChain
import com.taobao.tixel.gear.task.iface.TaskBuilder
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.dialog.state.StateDialogs
import com.taobao.tixel.magicwand.common.taoaudio.ftrans.FTransResultBean
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pibusiness.edit.ftrans.task.AudioExtractTask
import com.taobao.tixel.pibusiness.edit.ftrans.task.AudioResampleTask
import com.taobao.tixel.pibusiness.edit.ftrans.task.SaveSentencesTask
import com.taobao.tixel.pibusiness.edit.ftrans.task.SentenceTaskChain
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.VideoUtils
import com.taobao.tixel.pimarvel.model.audio.AudioClip
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.track.TrackManager

class FTransPresenter constructor(
    context: Context,
    private val baseEnv: EditorModelHolder,
    private val mMode: Int,
    private val mCallback: PresenterDialog.DialogCloseListener
) : BasePresenter2(context), FTransView.FTransListener {

    /**
     * The view gets this presenter as its listener, which is how onSTTStart and onDialogClose are
     * reached.
     */
    private val mView = FTransView(context, this)
    private var mDialog: Dialog? = null
    private val mOperatorManager: TrackManager = baseEnv.exporter
    /**
     * Reset to false each time the progress dialog opens, and set from outside through
     * setCanceled.
     */
    private var mIsCanceled = false
    /**
     * The same list instance is handed to the chain config and to SentenceTaskChain, so clearing
     * it changes what a running chain sees.
     */
    private val mVideoList = java.util.ArrayList<FTransConfig>()

    /**
     * Built once per presenter and shared by both run paths. Success dismisses the progress dialog
     * and closes the host, and finish dismisses it and shows the not_found_sound toast.
     */
    val task: TaskBuilder = TaskChain.create()
        .setOnSuccess {
            dismissDialog()
            onDialogClose(1)
        }
        .setOnFinish {
            dismissDialog()
            ToastUtils.toastShowOnceById(mContext, R.string.not_found_sound)
        }

    fun setCanceled(canceled: Boolean) {
        mIsCanceled = canceled
    }

    override fun getView(): View {
        return mView
    }

    private fun dismissDialog() {
        // Checked because the handlers or closeDialog can run before any dialog was shown.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
    }

    private fun showDialog() {
        // Cleared so that a cancel from an earlier run does not carry over.
        mIsCanceled = false
        // mContext must be an Activity or this cast throws, and the listener receives this
        // presenter for dialog state changes.
        mDialog = StateDialogs.showDialog(
            mContext as Activity, R.string.stt_doing, false, true,
            FTransDialogStateListener(this)
        )
    }

    private fun clearVideoList() {
        mVideoList.clear()
    }

    private fun runSttOnClips(shouldSave: Boolean, clipList: List<AudioClip>) {
        showDialog()
        clearVideoList()

        // Only clips whose path VideoUtils treats as video are transcribed, and the others are
        // dropped.
        val audioList = java.util.ArrayList<AudioClip>()
        clipList.forEach {
            if (VideoUtils.isVideo(it.path)) {
                audioList.add(it)
            }
        }

        audioList.forEach { clip ->
            val config = FTransConfig().apply {
                mVideoPath = clip.path
                mStartTimeUs = clip.sourceStartTimeUs
                // The end is in source time: timeline duration scaled by speed. For example, start
                // 1,000,000 µs, duration 2,000,000 µs and speed 1.5 give an end of 4,000,000 µs.
                mEndTimeUs = mStartTimeUs + (clip.durationUs * clip.speed).toLong()
                // Holds the clip's timeline start, which is separate from its source start above.
                cutDurationUs = clip.startTimeUs
                speed = clip.speed
            }
            mVideoList.add(config)
        }
        val task = this.task
        task.config.set("ExtractVideoList", mVideoList)
        task.config.set("SentencesList", java.util.ArrayList<FTransResultBean.Sentence>())

        // One extraction step per config, in mVideoList order.
        val stepList = mVideoList.map {
            AudioExtractTask(it)
        }

        task.addCallbacks(stepList)

        // The extraction steps are queued on the chain and also added as child steps of
        // SentenceTaskChain, which gets the same config list.
        val subTask = SentenceTaskChain(mVideoList)
        subTask.addChildSteps(stepList)
        task.addCallback(subTask)

        // switchToMain is called before saving is queued once as the last step.
        val save = SaveSentencesTask(baseEnv, shouldSave, 2)
        save.switchToMain()
        task.addCallbackOnce(save, true)
        task.start()
    }

    private fun runSttOnMusic(needSave: Boolean, musicList: List<com.taobao.tixel.pimarvel.model.audiotrack.AudioClip>?) {
        showDialog()
        clearVideoList()
        // A null list yields no configs, but the sentence and save steps are still queued and the
        // chain still starts.
        musicList?.forEach { clip ->
            val config = FTransConfig().apply {
                audioPath = clip.path
                mStartTimeUs = clip.sourceStartUs
                mEndTimeUs = mStartTimeUs + (clip.durationUs * clip.speed).toLong()
                cutDurationUs = clip.startTimeUs
                speed = clip.speed
            }
            mVideoList.add(config)
        }
        val task = this.task
        task.config.set("ExtractVideoList", mVideoList)
        task.config.set("SentencesList", java.util.ArrayList<FTransResultBean.Sentence>())
        // Audio-track clips are resampled rather than extracted, with one step per config.
        mVideoList.forEach { config ->
            task.addCallbackOnce(AudioResampleTask(config), true)
        }
        task.addCallbackOnce(SentenceTaskChain(mVideoList), true)
        task.addCallbackOnce(
            SaveSentencesTask(
                baseEnv,
                needSave,
                4
            ).apply { switchToMain() }, true
        )
        task.start()
    }

    override fun onDialogClose(code: Int) {
        mCallback.onDialogClose(code)
    }

    override fun onSTTStart(needSave: Boolean) {
        // Mode 2 transcribes the main track; any other mode transcribes the matching music clips.
        if (mMode == 2) {
            val mainTrack = mOperatorManager.mainTrack
            // Main-track clips are taken as the model AudioClip type for runSttOnClips.
            val clips = mainTrack.clips as List<AudioClip>
            runSttOnClips(needSave, clips)
        } else {
            // 4 is the music clip type
            val clipsOfType = mOperatorManager.getClipsOfType<BaseClip>(4)
            val musicList = java.util.ArrayList<com.taobao.tixel.pimarvel.model.audiotrack.AudioClip>()
            clipsOfType.forEach { clip ->
                val temp = clip as com.taobao.tixel.pimarvel.model.audiotrack.AudioClip
                if (temp.from == com.taobao.tixel.pimarvel.model.audiotrack.AudioClip.FROM_RECORD) {
                    musicList.add(temp)
                }
            }
            runSttOnMusic(needSave, musicList)
        }
    }



    /**
     * Static wrappers that let Java callers reach the cancel flag, the task builder and the
     * progress dialog.
     */
    companion object {
        @JvmStatic
        fun setCanceled(presenter: FTransPresenter, canceled: Boolean) = presenter.setCanceled(canceled)

        @JvmStatic
        fun getTask(presenter: FTransPresenter): TaskBuilder = presenter.task

        @JvmStatic
        fun closeDialog(presenter: FTransPresenter) = presenter.dismissDialog()
    }
}
