/*
 * Opens the audio recording dialog using the owning presenter's context and editor model.
 */
package com.taobao.tixel.pibusiness.edit.bottom

import com.taobao.tixel.pibusiness.edit.music.record.AudioRecordDialog

internal class MusicDialogRunnable(private val owner: BottomNavPresenter2) :
    Runnable {
    override fun run() {
        val dialog = AudioRecordDialog(owner.mContext, owner.mBaseEnv)
        dialog.show()
    }
}
