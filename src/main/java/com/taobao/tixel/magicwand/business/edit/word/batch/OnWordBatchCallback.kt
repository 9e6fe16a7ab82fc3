/*
 * Callbacks that report delete or item taps on a word clip, with its position.
 */
package com.taobao.tixel.magicwand.business.edit.word.batch

import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo

interface OnWordBatchCallback {
    fun onDeleteClick(clip: WordClipInfo, position: Int)

    fun onItemClick(clip: WordClipInfo, position: Int)
}
