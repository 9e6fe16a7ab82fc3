/*
 * Receives the result of one material search page and writes it back into the loader's shared
 * state, then notifies the loader's listener.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2

internal class MaterialListCallback(private val loader: MaterialListLoader) : IMaterialListListener {

    /**
     * Clearing loading lets the next loadMaterials call retry the same page, since page is left
     * unchanged.
     */
    override fun onFail(code: String?, message: String?) {
        loader.loading = false
        loader.mCallback.onError(message)
    }

    override fun onSuccess(bean: MaterialListBean?) {
        loader.loading = false

        bean?.let {
            // The page is taken from the response rather than incremented here.
            loader.page = it.currentPage

            if (null != it.model) {
                for (detail in it.model!!) {
                    loader.mList.add(StickerMaterial2().apply { mMaterialDetail = detail })
                }
            }

            loader.mCallback.onDataLoaded(loader.mList)

            // Paging stops when the server reports page -1 or returns a null or empty model.
            loader.hasMore = (it.currentPage != -1
                    && it.model != null
                    && !it.model!!.isEmpty())
        }

    }
}
