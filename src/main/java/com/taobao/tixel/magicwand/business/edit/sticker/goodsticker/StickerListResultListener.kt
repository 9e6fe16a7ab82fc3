/*
 * Applies a material-list response to its StickerListLoader. On success it clears loading, takes
 * page from the response, appends each model entry as a new StickerData and reports the whole
 * accumulated list. A null response only clears loading. On failure it clears loading and passes
 * the message to showError.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData

class StickerListResultListener internal constructor(private val loader: StickerListLoader) : IMaterialListListener {
    override fun onSuccess(materialListBean: MaterialListBean?) {
        loader.loading = false
        materialListBean?.let {
            loader.page = materialListBean.currentPage
            val datas = materialListBean.model
            datas?.forEach {
                val stickerData = StickerData()
                stickerData.mMaterialDetail = it
                loader.mList.add(stickerData)
            }
            loader.mCallback.onDataLoaded(loader.mList)
            // This is set after onDataLoaded, so that callback still sees the old value. A
            // currentPage of -1, or a null or empty model, ends paging.
            loader.hasMore = materialListBean.currentPage != -1 && materialListBean.model != null && materialListBean.model.isNotEmpty()
        }
    }

    override fun onFail(errorCode: String?, errorMsg: String?) {
        loader.loading = false
        loader.mCallback.showError(errorMsg)
    }

}
