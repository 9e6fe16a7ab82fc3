package com.taobao.tixel.pibusiness.common.dialog.progress

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil

open class LongLegDialog(context: Context, config: SeekDialogParams) : BaseBottomDialog(context) {

    /**
     * Both casts rely on init setting presenter to a CommonProgressPresenter; any other type
     * throws ClassCastException.
     */
    fun setProgressListener(l: SeekDialogListener) {
        (presenter as CommonProgressPresenter).onSegmentSelected(l)
    }

    override fun getTrackPage(): String {
        return "LongLeg"
    }

    override fun getTrackAction(): String {
        return ResourceUtil.getString(R.string.long_leg)
    }

    init {
        presenter = CommonProgressPresenter(context,config)
    }

    fun setValue(value: Int) {
        (presenter as CommonProgressPresenter).setValue(value)
    }
}
