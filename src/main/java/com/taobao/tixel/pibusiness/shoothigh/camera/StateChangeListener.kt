/*
 * Forwards recorder state-change events to the owner's RecordListener, and calls onRecordStart
 * whenever the session reports state 1, a state RecordCameraController.isRecording counts as
 * recording.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera

import com.taobao.tixel.api.export.EventCallback
import com.taobao.tixel.api.export.ExportSession

class StateChangeListener(val owner: RecordCameraController) : EventCallback<ExportSession, Void?> {

    override fun onEvent(mediaRecorder2: ExportSession, extra: Void?) {
        if (1 == mediaRecorder2.state) {
            val listener = owner.recordListener
            if (listener != null) {
                listener.onRecordStart()
            }
        }
    }

}
