/*
 * Callback for word-effect items: reports a click and asks for the selected clip's style and
 * whether a word effect is selected.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleInfo

interface OnWordEffectCallback {
    fun onWordEffectItemClick(data: WordEffectData?)

    fun getSelectClipWordStyleInfo(): WordStyleInfo?

    fun isSelectWordEffect() : Boolean
}
