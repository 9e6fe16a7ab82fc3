/*
 * Base model for one animation list entry, extending BaseData with category, kind and duration.
 * New instances default to the in category, a normal item (2) and a duration of 500000.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import com.taobao.tixel.pimarvel.model.base.BaseData

open class WordAnimationData2 : BaseData() {

    // 入场、出场、循环
    var classifyType: Int = STYPE_IN

    // 空项、正常项
    var itemType: Int = 2

    // 动画持续时间
    var durationUS: Long = 500000L

    companion object {
        // 动画分类类型
        const val STYPE_IN = 1
        const val STYPE_OUT = 2
        const val STYPE_LOOP = 3
        // 分类组合
        val classifyTypes = intArrayOf(STYPE_IN, STYPE_OUT, STYPE_LOOP)
    }
}
