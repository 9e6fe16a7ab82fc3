/*
 * Hides the item view's cover by setting it to GONE once an animation ends; start and repeat
 * events are ignored.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import android.view.View
import android.view.animation.Animation

class FadeOutAnimationListener(private val itemView: ShopVideoItemView) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        itemView.coverOf().visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
