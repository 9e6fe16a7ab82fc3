/*
 * Handles the material list result for the word-effect panel. The loading view is hidden in both
 * cases and a failure shows a toast. A successful list is shown first and then used to request
 * favorite data.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.pibusiness.R

internal class EffectMaterialListListener(private val presenter: WordEffectPresenter) : IMaterialListListener {
    override fun onFail(errorCode: String, errorMsg: String) {
        presenter.wordEffectView.hideLoadingView()

        ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail)
    }

    override fun onSuccess(bean: MaterialListBean) {
        presenter.wordEffectView.hideLoadingView()

        // Checked after hiding the loader, so a response that arrives after the presenter is
        // destroyed still clears the loader but touches no materials.
        if (presenter.isDestroy()) {
            return
        }

        presenter.showMaterials(bean.model)
        presenter.requestFavoriteData(bean.model)
    }
}
