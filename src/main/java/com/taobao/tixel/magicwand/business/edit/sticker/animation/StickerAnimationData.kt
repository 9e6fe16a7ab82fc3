/*
 * Subclasses AnimationData without adding state, only holding string keys for entry, exit and loop
 * sticker animation categories as constants.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationData

class StickerAnimationData : AnimationData() {

    companion object {
        /**
         * 入场
         */
        const val CLASSIFY_TYPE_ANIMATE_IN_KEY = "StickerEntry"

        /**
         * 出场
         */
        const val CLASSIFY_TYPE_ANIMATE_OUT_KEY = "StickerExit"

        /**
         * 组合动画
         */
        const val CLASSIFY_TYPE_ANIMATE_LOOP_KEY = "StickerCycle"
    }
}
