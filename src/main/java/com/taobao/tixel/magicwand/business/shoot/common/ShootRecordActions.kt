package com.taobao.tixel.magicwand.business.shoot.common

import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterBean
import com.taobao.tixel.util.thread.ThreadUtils

/**
 * Reset of the beauty dialog: every beauty level goes to 0 on the camera and is staged as
 * changed; the dialog then shows the zeroed values.
 */
internal class BeautyResetAction(private val presenter: BaseShootRecordPresenter) : () -> Unit {
    override fun invoke() {
        val cameraController = BaseShootRecordPresenter.getCameraController(presenter)
        for (data in AdjustItems.beautyItemList()) {
            cameraController.setBeautyValue(data.action, 0f)
            data.progress = 0
            BaseShootRecordPresenter.getChangedAdjustItems(presenter)[data.action] = data.copy()
        }
        BaseShootRecordPresenter.getBeautyDialog(presenter).selectAction(BaseShootRecordPresenter.getSelectedAdjustId(presenter))
    }
}

/**
 * Reset of the adjust dialog: every adjust item takes its default again (the shared AdjustItems
 * list), on the camera too, and is staged as changed.
 */
internal class AdjustResetAction(private val presenter: BaseShootRecordPresenter) : () -> Unit {
    override fun invoke() {
        for (data in AdjustItems.adjustItemList()) {
            BaseShootRecordPresenter.getAdjustItems(presenter)[data.action]?.copyFrom(data)
            BaseShootRecordPresenter.getCameraController(presenter).applyAdjustment(data.action, data)
            BaseShootRecordPresenter.getChangedAdjustItems(presenter)[data.action] = data.copy()
        }
        BaseShootRecordPresenter.getAdjustDialog(presenter).selectAction(BaseShootRecordPresenter.getSelectedAdjustId(presenter))
    }
}

/**
 * Applies the saved adjust actions: beauty levels at once (the saved value is the level times
 * 100), the other adjustments through ApplyAdjustActionRunnable, white balance (101) a second
 * later. A null list changes nothing.
 */
internal class ApplyCustomParamsCallback(val presenter: BaseShootRecordPresenter) : (List<AdjustAction>?) -> Unit {
    override fun invoke(actions: List<AdjustAction>?) {
        if (actions == null) {
            return
        }
        for (action in actions) {
            BaseShootRecordPresenter.getCameraController(presenter).setBeautyValue(action.mAction, action.mValue / 100f)
            val item = BaseShootRecordPresenter.getAdjustItemOf(presenter, action.mAction)
            if (item != null) {
                item.isAuto = action.mIsAuto
                item.progress = action.mValue
            }
            ThreadUtils.postDelayed(2, ApplyAdjustActionRunnable(action, item, this), if (action.mAction == 101) 1000L else 0L)
        }
    }
}

/**
 * Puts the last chosen filter back on the camera when the page opens; tid 0 means none was
 * chosen.
 */
internal class ReadLastConfigCallback(private val presenter: BaseShootRecordPresenter) : (ShootFilterBean?) -> Unit {
    override fun invoke(bean: ShootFilterBean?) {
        if (bean == null || bean.tid == 0) {
            return
        }
        presenter.setFilterBean(bean)
        val cameraController = BaseShootRecordPresenter.getCameraController(presenter)
        cameraController.setFilterDir(bean.path)
        cameraController.setFilterIntensity(bean.intensity)
    }
}
