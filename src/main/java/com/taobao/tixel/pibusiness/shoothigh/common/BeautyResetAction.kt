/*
 * Zeroes every beauty item on the camera and in the shared list, records each as changed, then has
 * the beauty dialog reselect the current item.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

internal class BeautyResetAction(private val listener: ParamCallback) : () -> Unit {

    override fun invoke() {
        for (data in ShootDataLists.beautyItems) {
            listener.presenter.cameraController?.adjustBeautyOrShape(data.action,0f)
            data.progress = 0
            listener.presenter.changedAdjustItems[data.action] = data
        }
        val dialog = listener.presenter.beautyDialog
        dialog?.selectItem(listener.presenter.selectedAdjustId)
    }
}
