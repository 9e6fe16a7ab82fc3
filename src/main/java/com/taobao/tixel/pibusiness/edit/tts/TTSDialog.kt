/*
 * Bottom dialog whose content comes from a TTSClassifyPresenter. While shown, it is stored in the
 * model holder's extras under "OnDialogCallback", where the generate callbacks and the presenter
 * look up their close listener. Closing removes that entry.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class TTSDialog(context: Context, private val mBaseEnv: EditorModelHolder) : BaseBottomDialog(context) {

    init {
        presenter = TTSClassifyPresenter(context, mBaseEnv)
    }

    override fun getTrackPage(): String {
        return "TTS"
    }

    override fun getTrackAction(): String {
        return ResourceUtil.getString(R.string.word_read)
    }

    override fun onDialogClose(state: Int) {
        super.onDialogClose(state)
        mBaseEnv.extras.remove("OnDialogCallback")
    }

    override fun show() {
        super.show()
        mBaseEnv.extras.put("OnDialogCallback", this)
    }
}
