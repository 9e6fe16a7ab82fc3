/*
 * Mutable per-tab state with a key, a string id, normal and selected icon ids, three flags and an
 * unread count.
 */
package com.taobao.tixel.magicwand.business.mainpage

data class TabPageData(
    var tabKey: String = "",
    var strId: Int = 0,
    var normalIconId: Int = 0,
    var selectedIconId: Int = 0,
    var showFlag: Boolean = false,
    var canFastTop: Boolean = false,
    var showRedFlag: Boolean = false,
    var unreadCount: Int = 0
        )
