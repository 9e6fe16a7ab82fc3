/*
 * Holds one adjustable item: an action code, image and text resource ids, auto flags, a progress
 * value and a selection flag. Equality and hash code use only id, so a copy() equals its source,
 * while copyFrom changes the values without changing the item's identity.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import java.util.concurrent.atomic.AtomicInteger

class ShootData(
    var action: Int = 0,
    var imgResId: Int = 0,
    var textResId: Int = 0,
    /**
     * 是否支持自动
     */
    var supportAuto: Boolean = false,
    /**
     * 当前参数是否为自动
     */
    var isAuto: Boolean = false,
    /**
     * 进度
     */
    var progress: Int = 0,
    /**
     * 该参数是否被选中
     */
    var isSelected: Boolean = false,
    var id: Int = NEXT_ID.getAndIncrement()
) {

    /**
     * copy目标对象的值到自身，仅赋值参数，不赋值id
     */
    fun copyFrom(shootData: com.taobao.tixel.pibusiness.shoothigh.common.ShootData) {
        this.action = shootData.action
        this.progress = shootData.progress
        this.isAuto = shootData.isAuto
        this.isSelected = shootData.isSelected
        this.supportAuto = shootData.supportAuto
        this.imgResId = shootData.imgResId
        this.textResId = shootData.textResId
    }

    fun copy(): com.taobao.tixel.pibusiness.shoothigh.common.ShootData {
        // The no-argument constructor first draws a new id from NEXT_ID, and the lines below
        // overwrite it.
        val copy = ShootData()
        // The copy takes the source's id; the source keeps it.
        copy.id = this.id
        copy.action = this.action
        copy.progress = this.progress
        copy.isAuto = this.isAuto
        copy.isSelected = this.isSelected
        copy.supportAuto = this.supportAuto
        copy.imgResId = this.imgResId
        copy.textResId = this.textResId
        return copy
    }

    override fun equals(obj: Any?): Boolean {
        if (obj is com.taobao.tixel.pibusiness.shoothigh.common.ShootData) {
            // Two items with the same id are equal even when their progress or flags differ.
            return this.id == obj.id
        }
        return super.equals(obj)
    }

    override fun hashCode(): Int {
        return id
    }

    private companion object {
        /**
         * The counter is seeded from the current time cut to an Int and increases once per
         * defaulted construction. So ids differ between process starts, while action values stay
         * the same.
         */
        private val NEXT_ID = AtomicInteger(System.currentTimeMillis().toInt())
    }

    override fun toString(): String {
        return "ShootData(action=$action, imgResId=$imgResId, textResId=$textResId, supportAuto=$supportAuto, isAuto=$isAuto, progress=$progress, isSelected=$isSelected, id=$id)"
    }
}
