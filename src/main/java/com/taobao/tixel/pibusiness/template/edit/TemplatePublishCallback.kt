/*
 * Export callback for the template editor: a local save closes the editor with RESULT_OK when the
 * template came from extras, and publishing tags the session scene and adds the template's music
 * clip.
 */
package com.taobao.tixel.pibusiness.template.edit

import android.app.Activity
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.publish.ExportCallback
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClipHelper

class TemplatePublishCallback constructor(private val presenter: TemplateVideoEditPresenter): ExportCallback {
    override fun onSaveLocal() {
        if (ProjectParams.isTemplateFromExtra()) {
            (presenter.hostContext as Activity).setResult(Activity.RESULT_OK)
            presenter.finish()
        }
    }

    override fun onCancel() {
    }

    override fun onPublish() {
        // An existing ugcScene value is kept, so this default only fills the key when it is
        // absent.
        if (!QPSession.contains("ugcScene")) {
            QPSession.putExtra("ugcScene", "qn_wireless_template")
        }
        presenter.templateDetail?.let {
            // The duration is scaled by 1000 before it is passed on, so 15 becomes 15000; with no
            // template detail, no clip is added.
            AudioClipHelper.addMusicClip(it.mMusicId, it.mDurationS * 1000)
        }
    }

}
