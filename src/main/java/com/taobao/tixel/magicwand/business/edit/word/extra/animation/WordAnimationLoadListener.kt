/*
 * Reports the outcome of fetching one animation material's dependent resources back to the owner's
 * presenter. Both outcomes first clear that item's loading state. Success then records the JSON
 * path, hands the item to the presenter's callback and marks it selected. Failure only shows a
 * toast.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependListener
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest

class WordAnimationLoadListener internal constructor(
    private val owner: AnimationMaterialCallback,
    private val resourcePath: String
) : MaterialDependListener {
    override fun onMaiResDependSuccess() {
        owner.presenter.updateLoadingState(owner.data, false)
        // The path is stored before selectAnimation runs, so the callback gets data that already
        // carries it; the cast that follows throws if owner.data is not a WordAnimationData.
        owner.data.mMaterialPath = MaterialRequest.getExistingJsonPath(resourcePath)
        owner.presenter.callback.selectAnimation(owner.data as WordAnimationData)
        owner.presenter.markSelected(owner.data)
    }

    override fun onDependFail(errorCode: String, errorMsg: String) {
        owner.presenter.updateLoadingState(owner.data, false)
        ToastUtil.toastShow(owner.presenter.mContext, R.string.data_load_fail)
    }
}
