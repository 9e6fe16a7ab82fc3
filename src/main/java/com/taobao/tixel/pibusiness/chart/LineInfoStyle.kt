/*
 * Holds an immutable text size, colour string and format string. Equality compares all three
 * fields, so equal styles can serve as matching map or set keys.
 */
package com.taobao.tixel.pibusiness.chart

/**
 * Desction : 指定字体大小，颜色，文字输出格式
 */
class LineInfoStyle(val textSize: Int, val textColor: String, val textFormat: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is LineInfoStyle) {
            if (textSize != other.textSize) return false
            if (textColor != other.textColor) return false
            if (textFormat != other.textFormat) return false
            return true
        } else {
            return false
        }

    }

    /**
     * Combines the same three fields that equals compares, with multiplier 31, so equal styles
     * always share a hash.
     */
    override fun hashCode(): Int {
        var result = textSize.hashCode()
        result = 31 * result + textColor.hashCode()
        result = 31 * result + textFormat.hashCode()
        return result
    }

    override fun toString(): String {
        return "QpLineInfoStyle(textSize=$textSize, textColor=$textColor, textFormat=$textFormat)"
    }


}
