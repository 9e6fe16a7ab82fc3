/*
 * Volume dialog for quick edit, driven by VolumeAdjustPresenter with this dialog as its close
 * listener. show opens a transaction on the marvel editor. Closing either commits that
 * transaction, or cancels it and copies the engine's clip volumes back into the clip models.
 */
package com.taobao.tixel.pibusiness.quick.edit.music

import android.content.Context
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pibusiness.edit.volume.VolumeAdjustPresenter
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

/**
 * 快速编辑-音量调节
 */
class QuickMusicVolumeDialog(mContext: Context, private val modelHolder: EditorModelHolder) :
    PresenterDialog(
        mContext
    ), DialogCloseListener {
    init {
        presenter = VolumeAdjustPresenter(mContext, modelHolder, true, this)
        setCloseListener(this)
    }

    override fun show() {
        super.show()
        (presenter as VolumeAdjustPresenter).setHeight(UiStyles.dimen225dp)
        // The transaction opens after showing, so every change the panel makes until close falls
        // inside it.
        modelHolder.marvel.editor.transact()
    }

    override fun onDialogClose(result: Int) {
        dismiss()
        // Result 1 commits; any other result cancels and then runs rollback.
        if (result == 1) {
            modelHolder.marvel.editor.commit()
        } else {
            modelHolder.marvel.editor.cancel()
            rollback()
        }
    }

    private fun rollback() {
        //回滚主轨道所有片段的音量
        val trackOperator = modelHolder.exporter
        val trackModel = trackOperator.getMainTrack()
        for (clip in trackModel.getClips() as List<com.taobao.tixel.pimarvel.model.audio.AudioClip>) {
            val volume =
                trackOperator.engine.editor.getClipVolume(clip.clipId)
            // The engine volume times 100 goes back into the model, so 0.8 becomes 80. cancel runs
            // first, so these are the values read after the cancel.
            clip.setVolume((volume * 100).toInt())
        }
        //回滚音频
        val list = trackOperator.getClipsOfType<AudioClip>(4)
        for (clip in list) {
            val volume =
                trackOperator.engine.editor.getClipVolume(clip.clipId)
            clip.setVolume((volume * 100).toInt())
        }
    }
}
