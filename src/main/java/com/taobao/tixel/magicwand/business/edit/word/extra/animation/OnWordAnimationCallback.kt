/*
 * Callback for the word animation list: it reports item clicks, returns the current animation for
 * a classify type, maps a category to its type, and inherits the seek callbacks.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import com.taobao.taopai.material.bean.MaterialCategoryBean

interface OnWordAnimationCallback :
        AnimationSeekView.AnimationSeekCallback {
    fun onWordAnimationItemClick(data: WordAnimationData)
    fun getWordAnimationData(type: Int): WordAnimationData?
    fun getWordAnimationClassifyType(bean: MaterialCategoryBean): Int
}
