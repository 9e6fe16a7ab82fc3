/*
 * Passes recorder state changes to the controller's listener, calling onRecordStart only when the
 * session state is 1 and ignoring every other state.
 */
package com.taobao.tixel.magicwand.business.camera

import com.taobao.tixel.api.export.EventCallback
import com.taobao.tixel.api.export.ExportSession

internal class RecordStateListener(private val owner: CameraController) : EventCallback<ExportSession, Void> {
    fun handleStateChange(session: ExportSession?, objectObjectEvent: Void?) {
        if (1 == session!!.getState()) {
            owner.listener?.onRecordStart()
        }
    }

    override fun onEvent(p0: ExportSession?, p1: Void?) {
        // The second argument is unused.
        handleStateChange(p0, p1)
    }
}
