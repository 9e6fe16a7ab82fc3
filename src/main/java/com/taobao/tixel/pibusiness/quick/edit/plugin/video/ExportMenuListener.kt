/*
 * Reacts to the bottom export menu for a VideoEditorPluginPresenter. The "draft" item saves a
 * draft and clears the snapshot, and "album" starts a local-save export. Every path, including
 * cancel, ends by dismissing the presenter's bottom menu dialog if it is showing.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video

import com.taobao.tixel.pibusiness.common.dialog.BottomMenuView
import com.taobao.tixel.pibusiness.export.VideoExportType
import com.taobao.tixel.pibusiness.publish.PublishInfoBuilder2
import com.taobao.tixel.pibusiness.publish.PublishExporter
import com.taobao.tixel.pibusiness.quick.edit.QuickEditTracker
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager

class ExportMenuListener internal constructor(private val presenter: VideoEditorPluginPresenter) : BottomMenuView.Listener {

    override fun onItemClick(type: String?) {
        when (type) {
            "draft" -> {
                presenter.saveDraft(true)
                SnapShotDraftManager.clearSnapshot()
            }
            "album" -> {
                // The publish info is built from the exporter and the current enhanced flag. It is
                // put into the session before export is called, and playback is paused first.
                QPSession.putExtra("deepedit_video_info", PublishInfoBuilder2.buildPublishInfo(presenter.baseEnv.exporter, presenter.enhanced))
                presenter.marvel.player.pause()
                PublishExporter.export(presenter.mContext, VideoExportType.EXPORT_TO_SAVE_LOCAL)
                QuickEditTracker.INSTANCE.trackSaveLocal(true)
            }
        }
        // This runs for any type, so a null or unknown item closes the dialog and does nothing
        // else.
        presenter.bottomMenuDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onCancelClick() {
        presenter.bottomMenuDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
