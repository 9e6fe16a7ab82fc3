/*
 * Closes the loading dialog for a template request and routes the result. A failure or an empty
 * list shows the data_load_fail toast. A non-empty list is stored in QPSession along with the
 * scene, and then the one-key template screen opens for the picked media and the creator name.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import android.app.Dialog
import android.content.Context
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.ToastUtils

/**
 * 模板加载结果回调
 */
class TemplateLoadCallback(
    private val dialog: Dialog,
    private val context: Context,
    private val scene: String?,
    private val pathList: java.util.ArrayList<LocalMediaShowBean>
) : OneKeyTemplateModel.TemplateCallback {
    override fun onFailure() {
        dialog.dismiss()
        ToastUtils.toastShowOnce(context, ResourceUtils.getString(R.string.data_load_fail))
    }

    override fun onSuccess(data: List<MaterialDetail>, creatorName: String) {
        //对话框已关闭时不再继续
        if (dialog.isShowing) {
            dialog.dismiss()
            if (data.isEmpty()) {
                ToastUtils.toastShowOnce(
                    context,
                    ResourceUtils.getString(R.string.data_load_fail)
                )
                return
            }
            QPSession.putExtra("template_list", data)
            QPSession.putParam("scene", scene)
            Navigator.openOneKeyTemplate(
                context,
                pathList,
                creatorName
            )
        }
    }
}
