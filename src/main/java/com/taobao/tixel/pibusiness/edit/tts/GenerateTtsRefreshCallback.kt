/*
 * Refreshes the editor timeline when an EditorView2 is stored under "EditCallBack" and dismisses
 * the loading dialog. It then reports close state 1 to the "OnDialogCallback" listener, or returns
 * null when none is stored.
 */
package com.taobao.tixel.pibusiness.edit.tts

import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener

internal class GenerateTtsRefreshCallback(private val ttsHander: TTSManager) : Function0<Unit?> {
    override fun invoke(): Unit? {
        val callBack =
            ttsHander.getMBaseEnv().getExtra<EditorView2>("EditCallBack")
        if (null != callBack) {
            callBack.refreshTimeline()
        }
        ttsHander.dismissLoadingDialog()
        val dialogCloseListener =
            ttsHander.getMBaseEnv().getExtra<DialogCloseListener>("OnDialogCallback")
        return dialogCloseListener?.onDialogClose(1)
    }
}
