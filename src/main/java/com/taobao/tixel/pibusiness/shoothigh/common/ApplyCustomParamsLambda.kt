/*
 * Replays saved adjustments. Each action's value goes to the camera divided by 100, so 50 becomes
 * 0.5f, and the matching item takes its auto flag and raw value. A task is then posted for each
 * action, and a null list does nothing.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import com.taobao.tixel.magicwand.business.shoot.common.AdjustAction

import com.taobao.tixel.pifoundation.util.thread.ThreadManager

internal class ApplyCustomParamsLambda(val presenter: BaseShootRecordPresenter) : (List<AdjustAction>?) -> Unit {

    override fun invoke(actions: List<AdjustAction>?) {
        if (actions != null) {
            for (action in actions) {
                presenter.cameraController?.adjustBeautyOrShape(action.mAction, action.mValue / 100f)
                val shootData: ShootData? = presenter.getAdjustItemById(action.mAction)
                if (shootData != null) {
                    shootData.isAuto = action.mIsAuto
                    shootData.progress = action.mValue
                }
                // The task is posted even when no item matches the action, and then it receives
                // null.
                val temp = shootData
                // Action 101 is posted with a one-second delay, the others immediately.
                ThreadManager.postDelayed(
                        2,
                        ApplyAdjustParamTask(action, temp, this@ApplyCustomParamsLambda),
                        if (action.mAction == 101) 1000L else 0L)

            }
        }
    }

}
