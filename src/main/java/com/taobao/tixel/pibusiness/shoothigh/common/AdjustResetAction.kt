/*
 * Restores every camera parameter from the defaults in ShootDataLists.cameraParamItems. The
 * presenter's own item copies the default if it exists. The camera gets each default, and each is
 * recorded as changed. The dialog then reselects the current item.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

internal class AdjustResetAction(private val listener: ShootAdjustListener) : () -> Unit {

    override fun invoke() {
        for (data in ShootDataLists.cameraParamItems) {
            val curData =
                listener.presenter.adjustItems[data.action]
            curData?.copyFrom(data)
            listener.presenter.cameraController?.applyAdjustment(data.action, data)
            listener.presenter.changedAdjustItems[data.action] = data
        }
        val dialog = listener.presenter.adjustDialog
        dialog?.selectItem(listener.presenter.selectedAdjustId)
    }
}
