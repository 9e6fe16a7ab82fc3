/*
 * Fades a cover view out over 300 ms, keeping the transparent end state, then sets it to GONE when
 * the animation ends.
 */
package com.taobao.tixel.magicwand.business.updata

import android.view.View
import android.view.animation.AlphaAnimation

object VideoPlayerHelper {
    fun fadeOutCover(coverView: View) {
        val mFadeOut = AlphaAnimation(1f, 0f).apply {
            duration = 300L
            fillAfter = true
        }
        coverView.startAnimation(mFadeOut)
        mFadeOut.setAnimationListener(CoverHideAnimationListener(coverView))
    }

}
