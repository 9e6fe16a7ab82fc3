/*
 * Runs when the preview's edit action fires: opens the editor on the presenter's full path list,
 * sets RESULT_OK on the hosting activity, then finishes the presenter.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import android.app.Activity
import com.taobao.tixel.pibusiness.common.navigation.Navigator

/**
 * 预览页面中的编辑按钮点击。
 * 打开编辑页面，并关闭当前预览页面。
 */
internal class EditClickAction(val presenter: ShootHighPreviewPresenter) : (String) -> Unit {

    override fun invoke(path: String) {
        val context = presenter.mContext
        Navigator.openEditor(context, presenter.pathList)
        (presenter.mContext as Activity).setResult(Activity.RESULT_OK)
        presenter.finish()
    }
}
