/*
 * Finishes a draft export for its presenter: whatever the outcome, it records the finish, then
 * destroys and clears the presenter's project.
 */
package com.taobao.tixel.magicwand.business.export

import com.taobao.tixel.magicwand.common.navigation.ExportTracker
import com.taobao.tixel.pimarvel.draft.DraftManager

internal class DraftExportListener(private val owner: VideoExportPresenter) : DraftManager.ExportCallback {
    override fun onDraftExportComplete(success: Boolean) {
        ExportTracker.onDraftExportFinish()
        owner.marvelProject!!.destroy()
        owner.marvelProject = null
    }
}
