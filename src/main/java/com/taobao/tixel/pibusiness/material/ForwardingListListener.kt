/*
 * Passes each onFail and onSuccess call straight through to the wrapped listener without changes.
 * loadMaterialList gives this wrapper, not the caller's listener, to MaterialCenter.
 */
package com.taobao.tixel.pibusiness.material

import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener

/**
 * 素材列表结果中转
 */
internal class ForwardingListListener(private val listener: IMaterialListListener) : IMaterialListListener {

    override fun onFail(errorCode: String, errorInfo: String) {
        listener.onFail(errorCode, errorInfo)
    }

    override fun onSuccess(materialListBean: MaterialListBean) {
        listener.onSuccess(materialListBean)
    }
}
