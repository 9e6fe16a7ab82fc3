/*
 * Follows the download of one collected word effect for CollectWordEffectPresenter. Start marks
 * the item as loading and error clears that mark. A result is ignored if the presenter is
 * destroyed; otherwise it clears the loading mark and then either applies the effect or shows a
 * load-failure toast.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import android.text.TextUtils
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest

internal class WordEffectCollectCallback(private val mPresenter: CollectWordEffectPresenter, private val mData: WordEffectData) : MaterialRequest.MaterialFileCallback {

    override fun onStart() {
        CollectWordEffectPresenter.refreshItem(mPresenter, mData, true)
    }

    override fun onError() {
        CollectWordEffectPresenter.refreshItem(mPresenter, mData, false)
    }

    override fun onResult(success: Boolean, dirPath: String?) {
        if (CollectWordEffectPresenter.isDestroyed(mPresenter)) {
            return
        }
        CollectWordEffectPresenter.refreshItem(mPresenter, mData, false)
        // Success needs both the flag and a non-empty directory; for example, success true with an
        // empty dirPath still ends in the toast.
        if (success && !TextUtils.isEmpty(dirPath)) {
            CollectWordEffectPresenter.getAdapter(mPresenter).setCurValue(mData)
            // The item is made current first, then given its JSON path before the extra callback
            // receives it.
            mData.mMaterialPath = MaterialRequest.getExistingJsonPath(dirPath!!)
            mPresenter.getExtraCallback()?.onEffectSelected(mData)
            EditTracker.reportFwTemplateElement(-2L, mData.mMaterialDetail.tid, false)
        } else {
            ToastUtil.toastShow(CollectWordEffectPresenter.getContext(mPresenter), R.string.data_load_fail)
        }

    }
}
