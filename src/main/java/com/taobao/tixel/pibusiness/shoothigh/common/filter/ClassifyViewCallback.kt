/*
 * Routes classify view events to the owning ShootFilterDialog's callback, and dismisses the dialog
 * after confirm or close.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import com.taobao.tixel.pimarvel.model.material.MaterialData
import java.io.File

class ClassifyViewCallback internal constructor(
    private val dialog: ShootFilterDialog,
) : ShootFilterClassifyView.Callback {

    override fun onItemClick(data: MaterialData?) {
        (dialog.classifyPresenter as ShootFilterClassifyPresenter).clearSelection()
        // Parent directory of the material file, e.g. /x/f/a.png gives /x/f; missing data or path
        // gives null.
        val resPath = (if (data?.mMaterialPath != null) File(data.mMaterialPath).parent else null)
        dialog.callback.onMaterialSelected((data?.mMaterialDetail?.tid), resPath)
    }

    override fun onConfirm() {
        dialog.callback.onDialogClose(1)
        dialog.dismiss()
    }

    override fun onProgress(progress: Int) {
        // Maps the 0 to 100 slider onto 0.0 to 1.0, e.g. 45 becomes 0.45.
        dialog.callback.onIntensityChanged(1.0f * progress / 100)
    }

    override fun onCloseClick() {
        dialog.callback.onDialogClose(0)
        dialog.dismiss()
    }

}
