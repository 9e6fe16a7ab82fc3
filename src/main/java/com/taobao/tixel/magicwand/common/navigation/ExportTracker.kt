package com.taobao.tixel.magicwand.common.navigation

import com.taobao.tixel.pibusiness.common.track.TrackUtils

/**
 * Tracking of one export flow (edit, export, publish or save as draft). Each end of the flow is
 * reported once until the state is reset for the next flow.
 */
object ExportTracker {
    private var exportFinished = false
    private var draftExportFinished = false
    private var draftExportTracked = false

    @JvmStatic
    fun onExportFinish() {
        if (!exportFinished) {
            exportFinished = true
            TrackUtils.sendPageExposureSimple("export", "export_finish", null)
        }
    }

    @JvmStatic
    fun onDraftExportFinish() {
        if (!draftExportFinished) {
            draftExportFinished = true
            TrackUtils.sendPageExposureSimple("export", "draft_export_finish", null)
        }
    }

    @JvmStatic
    fun trackDraftExport() {
        if (!draftExportTracked) {
            draftExportTracked = true
            TrackUtils.sendPageExposureSimple("export_select", "draft_export", null)
        }
    }

    @JvmStatic
    fun resetExportState() {
        exportFinished = false
        draftExportFinished = false
    }

    @JvmStatic
    fun resetTrackState() {
        draftExportTracked = false
    }

    @JvmStatic
    fun reset() {
        resetExportState()
        resetTrackState()
    }
}
