/*
 * Holds one clip's timing, source and selection state, and copies it field by field through
 * Object.clone.
 */
package com.taobao.tixel.pimarvel.model.base

abstract class BaseClip(val clipType: Int) : Cloneable {
    var description: String? = ""
    var tid: String? = null
    var path: String? = null
    var startTimeUs: Long = 0
    var endTimeUs: Long = 0
    var sourceId: String? = null
    var clipId: String? = null
    var isEnabled = true

    var isSelected: Boolean = false

    /**
     * End minus start: 500000 to 2000000 gives 1500000, and nothing keeps the result from going
     * negative.
     */
    val durationUs: Long
        get() = endTimeUs - startTimeUs

    fun cloneClip(): BaseClip = clone()

    public override fun clone(): BaseClip {
        try {
            return super.clone() as BaseClip
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            return this
        }
    }
}
