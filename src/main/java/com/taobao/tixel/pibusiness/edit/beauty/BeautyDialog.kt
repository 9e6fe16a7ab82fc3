/*
 * Opens the beauty bottom dialog for an audio clip. It creates a BeautyPresenter, then makes sure
 * the effect files are present. After that it seeds the presenter with the clip's current
 * normalized values read from the editor. If the clip has no id, no values are passed.
 */
package com.taobao.tixel.pibusiness.edit.beauty

import android.content.Context
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.model.audio.AudioClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class BeautyDialog(mContext: Context, mClip: AudioClip, mBaseEnv: EditorModelHolder) : BaseBottomDialog(mContext) {

    private val baseEnv = mBaseEnv

    init {
        presenter = BeautyPresenter(mContext, baseEnv, mClip, this)
        BeautyEffects.ensureEffectFiles()
        mClip.clipId?.let {
            (presenter as BeautyPresenter).setValues(BeautyEffects.getValues(baseEnv.marvel, it))
        }
    }

    override fun getTrackPage(): String {
        return "Beauty"
    }

    override fun getTrackAction(): String {
        return ResourceUtils.getString(AppResources.StringRes2.beauty)
    }

    /**
     * After the base close handling, -1 is passed to the player's setAutoStop.
     */
    override fun onDialogClose(state: Int) {
        super.onDialogClose(state)
        baseEnv.marvel.player.setAutoStop(-1L)
    }
}
