/*
 * Passes an index from the small-video binder to the preview callback's onMoveUp.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

internal class SmallVideoMoveUpAction(val binder: SmallVideoBinder) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        binder.previewView.viewCallback.onMoveUp(index)
    }
}
