/*
 * Callbacks a shop video view uses for paging, editing and comment clicks.
 */
package com.taobao.tixel.magicwand.business.shopvideo

interface IShopVideoViewCallback {
    val currentIndex: Int

    fun onPageSelected(position: Int)

    fun onEditTwiceButtonClick()

    fun onCommentClicked(videoId: String?, commentId: String?)
}
