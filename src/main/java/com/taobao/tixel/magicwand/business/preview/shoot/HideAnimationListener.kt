/*
 * Removes the preview's video cover image from layout once its animation ends; start and repeat
 * events are ignored.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.view.View
import android.view.animation.Animation

class HideAnimationListener internal constructor(private val previewView: ShootCutVideoPreviewView) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        previewView.ivVideoCover.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}
}
