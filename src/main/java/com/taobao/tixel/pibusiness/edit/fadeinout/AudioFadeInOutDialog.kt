/*
 * Bottom dialog for fading audio in and out, which keeps the editor model holder and builds an
 * AudioFadeInOutPresenter with itself as the close listener. It reports a fixed tracking page and
 * a localized action string.
 */
package com.taobao.tixel.pibusiness.edit.fadeinout

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class AudioFadeInOutDialog(context: Context, mBaseEnv: EditorModelHolder) : BaseBottomDialog(context) {
    private val baseEnv: EditorModelHolder
    override fun getTrackPage(): String {
        return "AudioFadeInOut"
    }

    override fun getTrackAction(): String {
        return ResourceUtil.getString(R.string.audio_fade_in_out)
    }

    init {
        this.baseEnv = mBaseEnv
        // The presenter gets this dialog as its DialogCloseListener, so closing the fade view
        // reaches this dialog through the presenter.
        presenter = AudioFadeInOutPresenter(context, baseEnv, this)
    }
}
