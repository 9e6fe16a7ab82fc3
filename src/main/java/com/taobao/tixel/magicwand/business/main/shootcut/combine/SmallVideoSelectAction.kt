/*
 * Marks the switch as list-driven, jumps the pager to the index without animation, then reports
 * onItemUnchecked for it.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

internal class SmallVideoSelectAction(val binder: SmallVideoBinder) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        binder.previewView.isSwitchingFromList = true
        binder.previewView.videoDetailViewPager.setCurrentItem(index, false)
        binder.previewView.viewCallback.onItemUnchecked(index)
    }
}
