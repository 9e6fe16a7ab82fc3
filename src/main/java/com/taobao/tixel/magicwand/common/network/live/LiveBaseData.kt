package com.taobao.tixel.magicwand.common.network.live

/**
 * Defaults to TYPE_LIST and SIZE_MEDIUM; the subclasses here keep both.
 */
open class LiveBaseData(open var type: Int = LiveBaseData.TYPE_LIST, open var size: Int = SIZE_MEDIUM) {

    /** Named helper: Java reads the row kinds and card positions as LiveBaseData.helper. */
    companion object helper {
        val SIZE_SMALL = 1
        val SIZE_MEDIUM = 2
        val SIZE_LARGE = 3

        val TYPE_DEFAULT = 1
        val TYPE_LIST = 2
        val TYPE_GRID = 3
        val TYPE_BANNER = 4

        /** Row kinds of the live list: a live's title, one of its videos, its "more" footer, the gap after it. */
        val typeTitle = 1
        val typeItem = 2
        val typeMore = 3
        val typeDivider = 4
        val TYPE_TITLE = typeTitle
        val TYPE_COMMON = typeItem
        val TYPE_MORE = typeMore
        val TYPE_SPACE = typeDivider

        /** Where a row sits in its live's card: the title opens it, videos fill it, the last row closes it. */
        val sizeTitle = 1
        val sizeItem = 2
        val sizeLast = 3
        val positionTop = sizeTitle
        val positionMiddle = sizeItem
        val positionBottom = sizeLast
        /** The "more" footer closes its card in a colour of its own. */
        val typeSpecial = typeMore
    }
}
