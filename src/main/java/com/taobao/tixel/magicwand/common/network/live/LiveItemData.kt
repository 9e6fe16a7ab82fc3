/*
 * Holds a list entry's kind and its position in a group, defaulting to an ordinary item in a
 * group's middle.
 */
package com.taobao.tixel.magicwand.common.network.live

open class LiveItemData(
    //成员类型（标题TYPE_TITLE、列表项TYPE_ITEM、更多TYPE_MORE、分割线TYPE_DIVIDER）
    var type: Int = TYPE_ITEM,

    //分组：组成员类型组布局（组头、组、组尾）
    var groupLayout: Int = GROUP_MIDDLE) {

    /**
     * Type and group codes reuse the values 1 to 3, so a number only has meaning within its own
     * field.
     */
    companion object {
        val TYPE_TITLE = 1 //列表名
        val TYPE_ITEM = 2 //列表资源
        val TYPE_MORE = 3 //更多提示
        val TYPE_DIVIDER = 4 //分割线

        val GROUP_HEAD = 1 //分组头
        val GROUP_MIDDLE = 2 //分组其他项
        val GROUP_FOOT = 3 //分组尾
    }
}
