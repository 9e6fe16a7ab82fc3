/*
 * Moves a view vertically on each frame, setting translationY to the animator's Float value times
 * factor.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.animation.ValueAnimator
import android.view.View

internal class TranslateYUpdateListenerCopy(private val view: View, private val factor: Float) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        this.view.translationY = value * factor
    }
}
