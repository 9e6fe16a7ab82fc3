/*
 * Bottom dialog for the tone panel. It installs a TonePresenter that reports closing back through
 * this dialog. On close it stops playback through the editor view stored under the "EditCallBack"
 * extra.
 */
package com.taobao.tixel.pibusiness.edit.tone

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class ToneDialog(context: Context, private val mBaseEnv: EditorModelHolder) : BaseBottomDialog(context) {

    init {
        // The presenter passes this dialog on to ToneView as its DialogCloseListener, so
        // ToneView.setState ends up in onDialogClose below.
        presenter = TonePresenter(context, mBaseEnv, this)
    }

    override fun getTrackPage(): String {
        return "ChangeTone"
    }

    override fun getTrackAction(): String {
        return ResourceUtils.getString(R.string.changetone)
    }

    override fun onDialogClose(state: Int) {
        super.onDialogClose(state)
        // If no EditorView2 is registered the extra is null, and the safe call just skips stopping
        // playback.
        val undoCallback = mBaseEnv.getExtra<EditorView2>("EditCallBack")
        undoCallback?.setPlaying(false)
    }
}
