/*
 * Holds one text together with its tone, an optional speech file path and a duration, and compares
 * by value over all four fields.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

class AiTextTtsBean(val text: String, ttsFilePath: String?, val tone: String, var durationUs: Long) {

    var ttsPath = ttsFilePath

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is AiTextTtsBean) {
            if (text == other.text &&
                    ttsPath == other.ttsPath &&
                    tone == other.tone &&
                    durationUs == other.durationUs) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        // A null ttsPath hashes as 0, which matches equals, where two null paths count as equal;
        // since ttsPath and durationUs are mutable, the result follows their current values.
        result = 31 * result + (ttsPath?.hashCode() ?: 0)
        result = 31 * result + tone.hashCode()
        result = 31 * result + durationUs.hashCode()
        return result
    }

    override fun toString(): String {
        return "AITextTTSBean(text=$text, ttsPath=$ttsPath, tone=$tone, durationUs=$durationUs)"
    }
}
