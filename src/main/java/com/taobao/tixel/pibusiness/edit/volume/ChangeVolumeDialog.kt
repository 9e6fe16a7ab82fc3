/*
 * Bottom dialog for changing volume. When twoTrack is true it uses VolumePresenter, otherwise
 * VolumeAdjustPresenter with topMode false. Cancelling clears the exporter's timeline.
 */
package com.taobao.tixel.pibusiness.edit.volume

import android.content.Context
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class ChangeVolumeDialog(mContext: Context, private val baseEnv: EditorModelHolder,twoTrack:Boolean) : BaseBottomDialog(
    mContext
) {
    override fun getTrackPage(): String {
        return "ChangeVolume"
    }

    override fun getTrackAction(): String {
        return ResourceUtils.getString(AppResources.StringRes2.change_volume)
    }

    init {
        presenter = if(twoTrack)
            VolumePresenter(mContext, baseEnv, this)
        else
            VolumeAdjustPresenter(mContext, baseEnv, false ,this)
    }

    override fun onCancelled() {
        baseEnv.exporter.clearTimeline()
    }

}
