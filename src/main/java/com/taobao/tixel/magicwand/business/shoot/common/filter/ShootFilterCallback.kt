/*
 * Turns events from the classify panel into calls on the owning ShootFilterDialog's
 * DialogCallback. Confirm reports close type 1 and close reports type 0, and each then dismisses
 * the dialog. Integer intensity is scaled to a fraction. A filter click clears the selection on
 * every page before it reports the chosen filter.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import com.taobao.tixel.magicwand.business.edit.filter.FilterData
import java.io.File

class ShootFilterCallback(private val dialog: ShootFilterDialog) : ShootFilterClassifyView.Callback {

    override fun onConfirm() {
        dialog.callback.onDialogClose(1)
        dialog.dismiss()
    }

    override fun onIntensityChanged(intensity: Int) {
        // Multiplying by 1f forces float division, so a progress of 75 becomes 0.75 instead of
        // integer 0.
        dialog.callback.onIntensityChanged(intensity * 1f / 100)
    }

    override fun onCloseClick() {
        dialog.callback.onDialogClose(0)
        dialog.dismiss()
    }

    override fun onFilterClick(filterData: FilterData?) {
        // Clears every category page first, so only the newly clicked item can remain selected
        // across pages.
        dialog.filterPresenter.resetFilterPresenters()
        var materialDir: String? = null
        // Reports the material file's parent directory, so "/a/b/f.json" yields "/a/b". A null
        // filterData or path leaves both the directory and the id null.
        filterData?.mMaterialPath?.let {
            File(it).parent?.let {
                materialDir = it
            }
        }
        val filterId = filterData?.mMaterialDetail?.tid
        dialog.callback.onFilterSelected(filterId, materialDir)
    }

}
