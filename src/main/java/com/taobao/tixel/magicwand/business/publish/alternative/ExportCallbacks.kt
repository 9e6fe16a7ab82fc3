package com.taobao.tixel.magicwand.business.publish.alternative

import android.content.Context
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.util.ToastUtils

/**
 * Permission answers of the publish choices: a grant logs the entrance and goes on with the
 * choice, a refusal only tells the user.
 */
internal class OnPublishCommonCallback(private val host: DialogExportCallback) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            DialogFactory.trackEntrance(5)
            host.delegate?.onExportPrimary()
        } else {
            host.context?.let { ToastUtils.toastShow(it, R.string.publish_guide_common_deny) }
        }
    }
}

internal class OnPublishDiantaoCallback(private val host: DialogExportCallback) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            DialogFactory.trackEntrance(4)
            host.delegate?.onExportSecondary()
        } else {
            host.context?.let { ToastUtils.toastShow(it, R.string.publish_guide_diantao_deny) }
        }
    }
}

/**
 * Used when common publishing is the only choice: with the permission it goes straight on as the
 * primary choice, without showing the dialog.
 */
internal class CheckShowPublishDialogCallback(private val callback: ExportActionListener?) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            DialogFactory.trackEntrance(5)
            callback?.onExportPrimary()
        }
    }
}

/**
 * Runs once the publish placard is accepted: offers the export choices for the box. Each choice
 * captures the cover and opens export (primary after the duration check, secondary as a Diantao
 * publish, default as a local save); skip saves a draft and opens the editor on it.
 */
internal class HandleExportCallback(
    private val context: Context,
    private val marvel: Int,
    private val format: Int,
    private val display: ResolutionDisplay?
) : () -> Unit {
    override fun invoke() {
        DialogFactory.showDialog(context, object : ExportActionListener {
            override fun onExportPrimary() {
                DialogFactory.checkDurationAndCapture(context, marvel, format, true)
            }

            override fun onExportSecondary() {
                DialogFactory.captureScreen(context, marvel, 4, format, true)
            }

            override fun onExportDefault() {
                DialogFactory.captureScreen(context, marvel, 0, format, true)
            }

            override fun onSkipExport() {
                DialogFactory.exportDraft(context, marvel)
            }

            override fun onCancelExport() {}
        }, display)
    }
}
