/*
 * Entry in the picture grid. Its type holds one of the four TYPE_ constants, which selects the
 * item view used for it.
 */
package com.taobao.tixel.magicwand.business.edit.background.pic

import com.taobao.tixel.magicwand.business.edit.BaseData

class PicData(var type: Int) : BaseData() {
    companion object {
        val TYPE_EMPTY = 1
        val TYPE_LOCAL = 2
        val TYPE_TITLE = 3
        val TYPE_ITEM = 4
    }
}
