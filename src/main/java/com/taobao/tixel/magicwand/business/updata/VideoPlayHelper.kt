/*
 * Fades a cover view out over 300 ms, then removes it from layout.
 */
package com.taobao.tixel.magicwand.business.updata

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

object VideoPlayHelper {

  fun hideCover(coverView: View) {
    val alphaAnimation = AlphaAnimation(1f, 0f)
    alphaAnimation.duration = 300
    alphaAnimation.fillAfter = true
    coverView.startAnimation(alphaAnimation)
    alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationRepeat(animation: Animation?) {
      }

      override fun onAnimationEnd(animation: Animation?) {
        // GONE after the fade, so the cover no longer takes space or receives touches.
        coverView.visibility = View.GONE
      }

      override fun onAnimationStart(animation: Animation?) {
      }
    })
  }
}
