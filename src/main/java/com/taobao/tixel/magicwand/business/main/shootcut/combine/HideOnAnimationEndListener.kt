/*
 * Hides the item's video cover when an animation ends by setting it to GONE, so it stops taking
 * layout space; start and repeat do nothing.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.view.View
import android.view.animation.Animation

class HideOnAnimationEndListener(private val itemView: SingleVideoItemView) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        itemView.ivVideoCover.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation) {

    }

}
