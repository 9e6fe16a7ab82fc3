/*
 * Non-cancelable dialog that takes a VideoExportPresenter at construction; startExport shows the
 * dialog first, then asks that presenter to export.
 */
package com.taobao.tixel.pibusiness.export.progress

import android.content.Context
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog

open class VideoExportDialog(context: Context, presenter: VideoExportPresenter) :
    PresenterDialog(context) {

    init {
        this.presenter = presenter
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun startExport() {
        show()
        (presenter as VideoExportPresenter).export()
    }
}
