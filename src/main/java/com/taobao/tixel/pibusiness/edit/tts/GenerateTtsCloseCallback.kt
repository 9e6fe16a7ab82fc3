/*
 * Dismisses the TTS loading dialog, then reports close state 0 to the listener stored under
 * "OnDialogCallback", returning null when none is stored.
 */
package com.taobao.tixel.pibusiness.edit.tts

import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener

internal class GenerateTtsCloseCallback(private val ttsHander: TTSManager) : Function0<Unit?> {
    override fun invoke(): Unit? {
        ttsHander.dismissLoadingDialog()
        val p2 =
            ttsHander.getMBaseEnv().getExtra<DialogCloseListener>("OnDialogCallback")
        return p2?.onDialogClose(0)
    }
}
