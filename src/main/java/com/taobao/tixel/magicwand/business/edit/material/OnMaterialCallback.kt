/*
 * Receives a material once it is ready to use, exposes an optional material id, and hears dialog
 * closes.
 */
package com.taobao.tixel.magicwand.business.edit.material

import com.taobao.tixel.magicwand.business.edit.BaseData

/**
 * @Description 具体类型的素材回调
 */
interface OnMaterialCallback<T : BaseData> {
    fun onMaterialUse(type: Int, bean: T)
    val materialId: Int?
    fun onDialogClose(isSubmit: Boolean)
}
