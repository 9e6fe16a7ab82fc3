/*
 * Passes a float animation's current value to the owning downloader's listener as progress.
 */
package com.taobao.tixel.magicwand.common.network.live

import android.animation.ValueAnimator

class AnimatorProgressListener(private val owner: LiveRemoteRangeDownloador) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Skipped when no listener is set.
        owner.taskCallback?.let { it.onProgress(animation.getAnimatedValue() as Float) }
    }
}
