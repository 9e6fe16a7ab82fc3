package com.taobao.tixel.magicwand.business.camera

import com.taobao.tixel.api.export.EventCallback
import com.taobao.tixel.api.export.ExportSession

internal class RecordStateListener(private val owner: CameraController) : EventCallback {
    fun handleStateChange(session: ExportSession?, objectObjectEvent: Void?) {
        // Only state 1 is reported, the same value isRecording treats as recording.
        if (1 == session!!.getState()) {
            owner.listener?.onRecordStart()
        }
    }

    override fun onEvent(p0: Any?, p1: Any?) {
        // The second argument is unused; anything non-null fails the Void cast.
        handleStateChange(p0 as ExportSession?, p1 as Void?)
    }
}
