/*
 * Finishes a template selection once a material's dependencies are ready: both outcomes clear the
 * item's loading flag, a failure shows a toast, and a success sets the material path, notifies the
 * listener and marks the item selected.
 */
package com.taobao.tixel.pibusiness.cover.template

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.material.MaterialDependListener
import com.taobao.tixel.pibusiness.material.MaterialRequest
import java.io.File

class MaterialDownloadCallback(
    private val selectCallback: TemplateMaterialLoadListener,
    private val materialKey: String
) : MaterialDependListener {

    override fun onMaiResDependFail(errorCode: String, errorMsg: String) {
        selectCallback.owner.setItemLoading(selectCallback.data, false)
        ToastUtil.toastShow(selectCallback.owner.hostContext, AppResources.StringRes2.data_load_fail)
    }

    override fun onMaiResDependSuccess() {
        selectCallback.owner.setItemLoading(selectCallback.data, false)
        // Uses the descriptor path for materialKey when it exists on disk, otherwise falls back to
        // materialKey itself.
        val unZip = MaterialRequest.getDescriptorPath(materialKey)
        if (File(unZip).exists()) {
            selectCallback.data.mMaterialPath =
                unZip
        } else {
            selectCallback.data.mMaterialPath = materialKey
        }
        selectCallback.owner.listener?.onItemSelected(selectCallback.data)
        selectCallback.owner.updateSelection(selectCallback.data)
    }
}
