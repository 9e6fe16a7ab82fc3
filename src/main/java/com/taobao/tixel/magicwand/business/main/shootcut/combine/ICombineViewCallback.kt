/*
 * Actions the combine preview view reports to its handler: per-item actions keyed by list
 * position, multi-select merge edit, publish and cancel clicks, and scrolling to the bottom.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

interface ICombineViewCallback {
    fun onItemPublish(pos: Int)
    fun onItemEdit(pos: Int)
    fun onItemSelected(pos: Int)
    fun onMultiSelectClicked()
    fun onItemChooseToggle(pos: Int)
    fun onSmallItemClicked(pos: Int)
    fun onItemDeleted(pos: Int)
    fun onItemMoreMenuMerge(pos: Int)
    fun onMutiMergeEditClicked()
    fun onMutiMergePublishClicked()
    fun onMutiMergeCancelClicked()
    fun onScrollBottom()
    fun onItemChooseDelete(pos: Int)
}
