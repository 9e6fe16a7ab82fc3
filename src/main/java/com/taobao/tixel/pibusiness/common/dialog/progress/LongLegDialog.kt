/*
 * A bottom dialog for the long-leg seek control. init installs a SeekDialogHolder built from the
 * SeekDialogParams as its presenter, and setProgressListener and setValue forward to it. Tracking
 * reports the fixed page "LongLeg" and the localized long_leg string as its action.
 */
package com.taobao.tixel.pibusiness.common.dialog.progress

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil

open class LongLegDialog(context: Context, config: SeekDialogParams) : BaseBottomDialog(context) {

    /**
     * Both casts rely on init setting presenter to a SeekDialogHolder; any other type
     * throws ClassCastException.
     */
    fun setProgressListener(l: SeekDialogListener) {
        (presenter as SeekDialogHolder).onSegmentSelected(l)
    }

    override fun getTrackPage(): String {
        return "LongLeg"
    }

    override fun getTrackAction(): String {
        return ResourceUtil.getString(R.string.long_leg)
    }

    init {
        presenter = SeekDialogHolder(context,config)
    }

    /**
     * Same cast as in setProgressListener.
     */
    fun setValue(value: Int) {
        (presenter as SeekDialogHolder).setValue(value)
    }
}
