package com.taobao.tixel.magicwand.business.edit.music

import android.app.Activity
import android.view.View
import com.taobao.tixel.pibusiness.common.track.TrackUtils

class CopyRightBackListener(private val dialog: MusicCopyRightWarnDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Backing out also finishes the host. mContext must be an Activity, or this cast throws.
        dialog.dismiss()
        (dialog.mContext as Activity).finish()
        TrackUtils.sendPageExposure("deepediting_audio_library", "toast_musicCopyright", "back", null)
    }
}
