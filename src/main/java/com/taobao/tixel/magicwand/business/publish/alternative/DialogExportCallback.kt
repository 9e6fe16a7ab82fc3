/*
 * Wraps an outer ExportActionListener for the publish dialog. The two remote-publish actions
 * request permission through an entity, pass this object to a result callback and dismiss the
 * dialog. Default and skip dismiss, track entrance codes 0 and 3 and forward to the delegate.
 * Cancel only asks the resolution display to show its hint.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

import android.content.Context
import com.taobao.tixel.magicwand.business.publish.entity.DiantaoPublishPermEntity
import com.taobao.tixel.magicwand.business.publish.entity.UnionPublishEntity

class DialogExportCallback(internal val context: Context?, internal val delegate: ExportActionListener?, internal val dialog:PublishAlternativeDialog, internal val display: ResolutionDisplay?): ExportActionListener {

    override fun onExportPrimary() {
        val entity = UnionPublishEntity()
        // context must be non-null here; the !! throws NullPointerException if the dialog was
        // built with a null context.
        entity.requestPublishPerm(context!!, OnPublishCommonCallback(this))
        dialog.dismiss()
    }

    override fun onExportSecondary() {
        val entity = DiantaoPublishPermEntity()
        entity.requestPerm(context!!, OnPublishDiantaoCallback(this))
        dialog.dismiss()
    }

    override fun onExportDefault() {
        dialog.dismiss()
        DialogFactory.trackEntrance(0)
        delegate?.onExportDefault()
    }

    override fun onSkipExport() {
        dialog.dismiss()
        DialogFactory.trackEntrance(3)
        delegate?.onSkipExport()
    }

    override fun onCancelExport() {
        // Without a display, cancelling does nothing.
        if (null != display)
            display.showResolution()
    }

}
