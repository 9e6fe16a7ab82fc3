/*
 * Hides the item view's cover image once an animation ends, so a cover animated out is also
 * removed from layout; start and repeat events do nothing.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import com.taobao.tixel.pibusiness.player.prepublish.PrePublishVideoItemView.Companion.getCoverImage
import android.view.View
import android.view.animation.Animation

internal class AnimationHideListener(private val itemView: PrePublishVideoItemView) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        getCoverImage(itemView).visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
