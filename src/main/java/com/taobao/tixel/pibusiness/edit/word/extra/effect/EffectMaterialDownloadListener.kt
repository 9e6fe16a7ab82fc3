/*
 * Handles the end of a dependency download for one effect. In both outcomes the item's loading
 * state is cleared through updateItem(effect, false) first. A failure shows a toast, and a success
 * gives the effect its descriptor path, reports it to the presenter's callback, then dispatches
 * it.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.material.MaterialDependListener
import com.taobao.tixel.pibusiness.material.MaterialRequest

class EffectMaterialDownloadListener(private val owner: WordEffectMaterialCallback, private val materialPath: String) : MaterialDependListener {
    override fun onMaiResDependFail(errorCode: String, errorMsg: String) {
        owner.presenter.updateItem(owner.effect, false)

        ToastUtil.toastShow(owner.presenter.mContext, R.string.data_load_fail)
    }

    override fun onMaiResDependSuccess() {
        owner.presenter.updateItem(owner.effect, false)

        // The path is set before onSelect and dispatchItem, so both receive the effect already
        // carrying its descriptor path.
        owner.effect.mMaterialPath = MaterialRequest.getDescriptorPath(materialPath)

        owner.presenter.callback.onSelect(owner.effect)

        owner.presenter.dispatchItem(owner.effect)
    }
}
