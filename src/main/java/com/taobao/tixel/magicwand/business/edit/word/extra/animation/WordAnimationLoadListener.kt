package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependListener
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest

/**
 * Bridges a material download back to the animation page: either outcome clears the item's loading
 * state first, so the item is never left loading.
 */
class WordAnimationLoadListener internal constructor(
    private val owner: AnimationMaterialCallback,
    private val resourcePath: String
) : MaterialDependListener {
    override fun onMaiResDependSuccess() {
        WordAnimationCategoryPage.setLoading(owner.presenter, owner.data, false)
        // The path must be set before selecting, because selection and onAnimationSelected use the
        // resolved mMaterialPath.
        owner.data.mMaterialPath = MaterialRequest.getMaterialPath(resourcePath)
        WordAnimationCategoryPage.getAnimationSelector(owner.presenter).selectAnimation(owner.data as WordAnimationData)
        WordAnimationCategoryPage.onAnimationSelected(owner.presenter, owner.data as WordAnimationData)
    }

    /**
     * No selection happens on failure; the user only sees a load-failure toast.
     */
    override fun onDependFail(errorCode: String, errorMsg: String) {
        WordAnimationCategoryPage.setLoading(owner.presenter, owner.data, false)
        ToastUtil.toastShow(WordAnimationCategoryPage.getContext(owner.presenter), R.string.data_load_fail)
    }
}
