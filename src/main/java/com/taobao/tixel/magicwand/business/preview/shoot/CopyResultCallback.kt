/*
 * After the copy task finishes, hands the returned path and the goods info to the resolution-based
 * export flow, then dismisses the loading dialog.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.app.Dialog
import com.taobao.tixel.util.thread.task.TaskCallback

internal class CopyResultCallback(private val parent: SaveVideoRunnable, private val dialogRef: Dialog) : TaskCallback<String> {

    override fun onResult(s: String?) {
        GoodsPreviewHelper.openWithResolution(parent.source.context, s!!, parent.source.info, 4)
        dialogRef.dismiss()
    }
}
