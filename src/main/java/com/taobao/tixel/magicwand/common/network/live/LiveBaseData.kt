package com.taobao.tixel.magicwand.common.network.live

/**
 * Defaults to TYPE_LIST and SIZE_MEDIUM; the subclasses here keep both.
 */
open class LiveBaseData(open var type: Int = LiveBaseData.TYPE_LIST, open var size: Int = SIZE_MEDIUM) {

    companion object {
        val SIZE_SMALL = 1
        val SIZE_MEDIUM = 2
        val SIZE_LARGE = 3

        val TYPE_DEFAULT = 1
        val TYPE_LIST = 2
        val TYPE_GRID = 3
        val TYPE_BANNER = 4
    }
}
