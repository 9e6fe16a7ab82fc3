package com.taobao.tixel.pibusiness.edit.word.extra.effect

import android.text.TextUtils
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.material.MaterialRequest

/**
 * Download callback for an item picked from the favorites list.
 */
class WordEffectCollectCallback(val collectPresenter: CollectWordEffectPresenter, val wordEffectData: WordEffectModel) : MaterialRequest.DownloadCallback {

    override fun onLoadStart() {
        collectPresenter.updateLoadState(wordEffectData, true)
    }

    override fun onLoadError() {
        collectPresenter.updateLoadState(wordEffectData, false)
    }

    /**
     * Once the presenter is destroyed, the result is dropped and the loading flag is left as it
     * is.
     */
    override fun onLoadResult(success: Boolean, filePath: String?) {
        if (collectPresenter.isDestroyed) {
            return
        }
        collectPresenter.updateLoadState(wordEffectData, false)
        // Success needs a non-empty path; otherwise a load-failure toast is shown.
        if (success && !TextUtils.isEmpty(filePath)) {
            // Marks the item current before the resolved path is stored and the row refreshed.
            collectPresenter.adapter.setCurrent(wordEffectData)
            wordEffectData.mMaterialPath = MaterialRequest.getDescriptorPath(filePath)
            collectPresenter.dataAdapter.updateItem(wordEffectData)
            // Assumes a completed download always had a material detail; a null detail throws
            // here.
            EditTracker.tracker.track(-2L, wordEffectData.mMaterialDetail!!.tid, false)
        } else {
            ToastUtil.toastShow(collectPresenter.context, AppResources.StringRes2.data_load_fail)
        }
    }
}
