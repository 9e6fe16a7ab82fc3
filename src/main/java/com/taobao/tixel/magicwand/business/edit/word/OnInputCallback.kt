package com.taobao.tixel.magicwand.business.edit.word

/**
 * Receives text edits. The input may be null, so implementations must handle it.
 */
interface OnInputCallback {
    /**
     * 文本变更
     *
     * @param input 输入
     */
    fun onInputChange(input: String?)
}
