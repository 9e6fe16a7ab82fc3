/*
 * Builds the three beauty options (smoothing, thin face, whitening) listed in the beauty bottom
 * dialog. Each option pairs a BeautyHelper property key with its label and selector icon.
 */
package com.taobao.tixel.magicwand.business.edit.beauty

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogData
import com.taobao.tixel.pifoundation.util.ResourceUtil

object BeautyData {
    fun itemData(): List<BottomDialogData<String>> {
        // The order of this list is the order the options are shown. Each first argument is one of
        // BeautyHelper's key constants, so each item matches an entry in functionsMap.
        return listOf(
            BottomDialogData(
                BeautyHelper.SMOOTHING,
                ResourceUtil.getString(R.string.beauty_smooth),
                R.drawable.selector_beauty_smoothing
            ),
            BottomDialogData(
                BeautyHelper.THIN_FACE,
                ResourceUtil.getString(R.string.beauty_thin_face),
                R.drawable.selector_beauty_thin_face
            ),
            BottomDialogData(
                BeautyHelper.WHITENING,
                ResourceUtil.getString(R.string.beauty_whiten),
                R.drawable.selector_beauty_whitening
            )
        )
    }
}
