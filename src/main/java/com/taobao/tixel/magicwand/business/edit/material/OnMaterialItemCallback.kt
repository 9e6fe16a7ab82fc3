/*
 * Click and long-click handlers for one material item; T is contravariant.
 */
package com.taobao.tixel.magicwand.business.edit.material

import com.taobao.tixel.magicwand.business.edit.BaseData

interface OnMaterialItemCallback<in T : BaseData> {

    fun onMaterialItemClick(bean: T)
    fun onMaterialItemLongClick(bean: T)
}
