/*
 * Runs one speed change as an undo transaction. Showing the dialog starts the "ChangeSpeed"
 * transaction, and closing it either commits that session under a localized label or cancels it.
 * The dialog passes itself to ChangeSpeedPresenter as the close listener, so the presenter reports
 * the result back through onDialogClose.
 */
package com.taobao.tixel.pibusiness.edit.speed

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.undo.UndoRegistry
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class SpeedDialog(context: Context?, private val mBaseEnv: EditorModelHolder) : PresenterDialog(context), PresenterDialog.DialogCloseListener {
    
    init {
        this.presenter = ChangeSpeedPresenter(mContext, mBaseEnv, this)
    }
    
    override fun onDialogClose(result: Int) {
        dismiss()

        // 1: the speed change was confirmed
        if (result == 1) {

            val text = ResourceUtil.getString(R.string.changespeed)

            UndoRegistry.commitSession("ChangeSpeed",
                text)
            // After the commit, the exporter seeks, then the editor view stored under the
            // "EditCallBack" extra, if there is one, shows its trim panel.
            mBaseEnv.exporter.seekTo(32L)
            (mBaseEnv.getExtra<EditorView2>("EditCallBack"))?.showTrimPanel()
        } else {
            // Any result other than 1 discards the transaction, so its edits are not kept as an
            // undo step.
            UndoRegistry.cancelTransaction("ChangeSpeed")
        }

    }
    
    override fun show() {
        super.show()
       // The transaction begins after super.show(), and it stays open until onDialogClose commits
       // or cancels it.
       UndoRegistry.startTransaction("ChangeSpeed")
    }
    
}
