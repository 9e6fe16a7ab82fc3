/*
 * Connects the beauty adjust dialog to the camera. Each slider move is applied to the camera at
 * once and recorded in a copy in changedAdjustItems, while adjustItems keeps the committed values.
 * Type 1 merges the copies and commits them. Any other type re-applies the committed values. Both
 * paths clear the pending copies.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

internal class ParamCallback(internal val presenter: BaseShootRecordPresenter) :
    AdjustDialog.AdjustDialogListener {
    override fun onResetClick() {
        presenter.showResetDialog(BeautyResetAction(this))
    }

    override fun onDismiss() {
    }

    override fun onItemSelected(id: Int) {
        presenter.selectedAdjustId = id

        // sync the progress of the beauty items with the camera
        for (beauty in com.taobao.tixel.pibusiness.shoothigh.common.ShootDataLists.Companion.beautyItems) {
            if (beauty.action == id) {
                // Turns the camera's 0–1 face value into 0–100 progress on the shared item in
                // ShootDataLists. For example, 0.75 gives 75, which becomes 150 for action 3.
                beauty.progress =
                    (presenter.cameraController!!.getFaceParam(id) * 100).toInt()

                // 该项seek展示范围为0-200，真实值为0-100
                if (beauty.action == 3) {
                    beauty.progress = beauty.progress * 2
                }
            }
        }
    }

    override fun onProgressChanged(value: Int) {
        var newValue = value
        // 该项seek展示范围为0-200，换算为0-100
        if (presenter.selectedAdjustId == 3) {
            // This is integer division. Seek 151 gives 75, which is sent to the camera as 0.75 and
            // stored as progress 75, so stored values stay on the 0–100 scale the revert loop
            // divides by 100.
            newValue /= 2
        }
        presenter.cameraController!!.adjustBeautyOrShape(
            presenter.selectedAdjustId,
            (newValue * 1f) / 100
        )

        // The first move on an item copies it, so the item in adjustItems is unchanged until type
        // 1. If getAdjustItemById gives null, the camera still changes but nothing is recorded.
        if (presenter.changedAdjustItems.get(presenter.selectedAdjustId) == null) {
            var shootData: com.taobao.tixel.pibusiness.shoothigh.common.ShootData? =
                presenter.getAdjustItemById(
                    presenter.selectedAdjustId
                )
            if (shootData != null) {
                shootData = shootData.copy()
                presenter.changedAdjustItems.put(presenter.selectedAdjustId, shootData)
            }
        }
        val target: com.taobao.tixel.pibusiness.shoothigh.common.ShootData? = presenter.changedAdjustItems.get(presenter.selectedAdjustId)
        if (target != null) {
            target.progress = newValue
        }
    }

    override fun onDialogClose(type: Int) {
        if (type == 1) {
            for ((key, value) in presenter.changedAdjustItems) {
                presenter.adjustItems.put(key, value)
            }
            presenter.commitAdjustChanges()
        } else {
            for ((key, value) in presenter.adjustItems) {
                presenter.cameraController!!
                    .adjustBeautyOrShape(key, (value.progress * 1f) / 100)
            }
        }
        presenter.changedAdjustItems.clear()
    }
}
