/*
 * Forwards both material list callbacks, failure codes and the parsed list bean alike, straight to
 * the listener given at construction, adding no logic of its own.
 */
package com.taobao.tixel.magicwand.business.edit.material

import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener

class ForwardingMaterialListListener(private val listener: IMaterialListListener) : IMaterialListListener {
    override fun onFail(s: String, s1: String) {
        listener.onFail(s, s1)
    }

    override fun onSuccess(materialListBean: MaterialListBean) {
        listener.onSuccess(materialListBean)
    }
}
