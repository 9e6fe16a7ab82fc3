/*
 * Bottom dialog for subtitle recognition. It installs an FTransPresenter and passes itself as the
 * close listener so the presenter can close it with a result code; mode selects which clips are
 * transcribed.
 */
package com.taobao.tixel.pibusiness.edit.ftrans

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class IdentifySubtitlesDialog(
    context: Context,
    mBaseEnv: EditorModelHolder,
    mode: Int
) : BaseBottomDialog(context) {
    override fun getTrackPage(): String {
        return "IdentifySubtitles"
    }

    override fun getTrackAction(): String {
        return ResourceUtil.getString(R.string.identification_word)
    }

    init {
        presenter = FTransPresenter(context, mBaseEnv, mode, this)
    }
}
