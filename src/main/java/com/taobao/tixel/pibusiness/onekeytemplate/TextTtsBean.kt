/*
 * Holds one text with its tone, audio path and duration. Equality and hashing cover all four
 * fields, including the mutable ttsPath and durationUs, so changing either after the bean is
 * placed in a hash set or map changes its hash.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

class TextTtsBean(val text: String, var ttsPath: String?,
                  val tone: String, var durationUs: Long) {
    override fun toString(): String {
        return "AITextTTSBean(text=$text, ttsPath=$ttsPath, tone=$tone, durationUs=$durationUs)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextTtsBean) return false

        if (text != other.text) return false
        if (ttsPath != other.ttsPath) return false
        if (tone != other.tone) return false
        if (durationUs != other.durationUs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        // A null ttsPath contributes 0, so equal beans that both lack a path still hash alike.
        result = 31 * result + (ttsPath?.hashCode() ?: 0)
        result = 31 * result + tone.hashCode()
        result = 31 * result + durationUs.hashCode()
        return result
    }
}
