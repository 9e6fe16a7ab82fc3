package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import com.taobao.tixel.magicwand.business.edit.BaseData

/**
 * Holds one animation effect entry's display type, its category (in, out or loop) and its duration
 * in microseconds. The defaults are a normal item, an in animation and 500,000 µs.
 */
open class AnimationData : BaseData() {

    /**
     * item显示类型
     */
    var itemType = ITEM_TYPE_NORMAL

    /**
     * 特效类别
     */
    var classifyType = CLASSIFY_TYPE_ANIMATE_IN

    /**
     * 特效时长
     */
    var durationUS = DEFAULT_DURATION_US

    /**
     * Durations are in microseconds: the default 500,000 is half a second and the cap 3,000,000 is
     * three seconds. classifyTypes lists in, out and loop in that order.
     */
    companion object {

        /**
         * 入场动画
         */
        const val CLASSIFY_TYPE_ANIMATE_IN = 1
        /**
         * 出场动画
         */
        const val CLASSIFY_TYPE_ANIMATE_OUT = 2
        /**
         * 循环动画
         */
        const val CLASSIFY_TYPE_ANIMATE_LOOP = 3

        /**
         * 全部类型
         */
        val classifyTypes = intArrayOf(CLASSIFY_TYPE_ANIMATE_IN, CLASSIFY_TYPE_ANIMATE_OUT, CLASSIFY_TYPE_ANIMATE_LOOP)

        /**
         * item正常显示
         */
        const val ITEM_TYPE_NORMAL = 2
        /**
         * item空类型
         */
        const val ITEM_TYPE_NONE = 1

        /**
         * 默认入场特效、出场特效的时间
         */
        const val DEFAULT_DURATION_US = 500_000L
        /**
         * 动画的最大的时长
         */
        const val DEFAULT_MAX_DURATION_US = 3_000_000L
    }
}
