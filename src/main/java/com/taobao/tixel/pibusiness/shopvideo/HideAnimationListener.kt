/*
 * Hides the item's cover image when an animation ends, and GONE also frees its layout space. Start
 * and repeat events do nothing.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.view.View
import android.view.animation.Animation

internal class HideAnimationListener(private val itemView: ShopVideoItemView) :
    Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        itemView.coverImage.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
