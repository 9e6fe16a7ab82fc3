/*
 * Animator listener that moves a view vertically: on each frame it sets translationY to the
 * animated Float times factor.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.animation.ValueAnimator
import android.view.View

internal class TranslateYUpdateListener(private val view: View, private val factor: Float) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        this.view.translationY = value * factor
    }
}
