/*
 * Sets the given cover view to GONE when its animation ends; the start and repeat callbacks do
 * nothing.
 */
package com.taobao.tixel.magicwand.business.updata

import android.view.View
import android.view.animation.Animation

class CoverHideAnimationListener(private val coverView: View) : Animation.AnimationListener {
  override fun onAnimationRepeat(animation: Animation) {
  }

  override fun onAnimationEnd(animation: Animation) {
    coverView.visibility = View.GONE
  }

  override fun onAnimationStart(animation: Animation) {
  }


}
