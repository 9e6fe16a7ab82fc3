/*
 * Passes the index of a tapped chosen video to the preview callback's onItemClicked.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

internal class ChoosedVideoClickAction(val binder: ChoosedVideoBinder) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        binder.previewView.viewCallback.onItemClicked(index)
    }
}
