/*
 * Hides the detail view's video cover once an animation ends, setting it to GONE so it no longer
 * takes layout space; start and repeat events are ignored.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail

import android.view.View
import android.view.animation.Animation

class HideAnimationListener(private val myView: TopFavoriteDetailView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        TopFavoriteDetailView.getVideoCoverOf(myView).setVisibility( View.GONE)

    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
