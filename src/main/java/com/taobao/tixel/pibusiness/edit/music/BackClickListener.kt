package com.taobao.tixel.pibusiness.edit.music

import android.app.Activity
import android.view.View
import com.taobao.tixel.pibusiness.common.track.TrackUtils

/**
 * 退出音乐库
 */
internal class BackClickListener(private val dialog: CopyrightWarnDialog) : View.OnClickListener {
    /**
     * Dismisses before finishing the host so the dialog is not left attached to a finishing
     * activity.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
        val activity = dialog.getHostContext() as Activity
        activity.finish()
        TrackUtils.sendPageExposure("deepediting_audio_library", "toast_musicCopyright", "back", null)

    }
}
