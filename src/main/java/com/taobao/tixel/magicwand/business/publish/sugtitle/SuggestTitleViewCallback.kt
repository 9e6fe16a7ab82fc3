/*
 * Callbacks the suggest-title view uses to report clicks, finish and back, and to fetch tab
 * titles.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle

interface SuggestTitleViewCallback {
    fun onTitleItemClick(tabPos: Int, position: Int, data: String)

    fun onTitleTabClick(tabPos: Int)

    fun onBrandClick()

    fun onFriendsClick()

    fun onFinish()

    fun onBack()

    fun getTabResId(tabPos: Int): Int
}
