/*
 * Holds one suggested cover: its remote url, its local path once downloaded and whether it is
 * selected; equality and hashing use all three, so changing path or select changes both.
 */
package com.taobao.tixel.pibusiness.cover.tab

data class SmartCoverItemData(val url: String, var path: String? = "", var select: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmartCoverItemData) return false

        if (url != other.url) return false
        if (path != other.path) return false
        if (select != other.select) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (if (select) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SmartCoverItemData(url=$url, path=$path, select=$select)"
    }

}
