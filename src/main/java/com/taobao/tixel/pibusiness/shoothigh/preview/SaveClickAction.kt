/*
 * Ends the preview after a save by setting RESULT_OK on the presenter's activity, which it reaches
 * through the save runnable, and then finishing the presenter.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import android.app.Activity

/**
 * 保存回调：设置结果并关闭预览页面。
 */
internal class SaveClickAction(val saveAction: ShootSaveRunnable) : (String) -> Unit {

    override fun invoke(path: String) {
        val context = saveAction.presenter.mContext
        (context as Activity).setResult(Activity.RESULT_OK)
        saveAction.presenter.finish()
    }
}
