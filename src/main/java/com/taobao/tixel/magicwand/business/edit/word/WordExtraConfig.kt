/*
 * Supplies the tab titles for the word-editing extra panel: adapterResArray picks the five-title
 * list or, when the session's "remake_cover" flag is set, the three-title list, and titleResArray
 * puts the keyboard title ahead of it.
 */
package com.taobao.tixel.magicwand.business.edit.word

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pifoundation.arch.Session

/**
 * 文字编辑 额外面板标题配置
 *
 */
object WordExtraConfig {
    private val WORD_EXTRA_TITLE_RES_ARRAY = intArrayOf(
        R.string.word_effect, R.string.font, R.string.read, R.string.word_style,
        R.string.word_animation
    )
    private val WORD_EXTRA_TITLE_RES_COVER_ARRAY = intArrayOf(
        R.string.word_effect, R.string.font,
        R.string.word_style
    )

    val adapterResArray: IntArray
        get() = if (Session.getBoolExtra("remake_cover")) {
            WORD_EXTRA_TITLE_RES_COVER_ARRAY
        } else WORD_EXTRA_TITLE_RES_ARRAY

    val titleResArray: IntArray
        get() {
            val set = mutableListOf(R.string.keyboard)
            set.addAll(adapterResArray.toMutableList())
            return set.toIntArray()
        }

    /**
     * 获取 文字效果 索引
     *
     * @return 文字效果 索引
     */
    val wordEffectIndex: Int
        get() {
            // The +1 accounts for the keyboard entry that titleResArray prepends; word_effect is
            // first in both lists, so this returns 1 in either mode.
            for (position in WORD_EXTRA_TITLE_RES_ARRAY.indices) {
                if (WORD_EXTRA_TITLE_RES_ARRAY[position] == R.string.word_effect) {
                    return position + 1
                }
            }
            return 1
        }
}
