package com.taobao.tixel.pibusiness.edit.tts

import com.taobao.tixel.pibusiness.edit.bottom.dialog.DialogCloseListener

internal class GenerateTtsCloseCallback(private val ttsHander: TTSHander) : Function0<Unit?> {
    /**
     * Hides the loading dialog and reports state 0 without refreshing the timeline.
     */
    override fun invoke(): Unit? {
        TTSHander.dismissLoadingDialogFor(ttsHander)
        val p2 =
            ttsHander.getMBaseEnv().getExtra("OnDialogCallback") as DialogCloseListener?
        return p2?.onDialogClose(0)
    }
}
