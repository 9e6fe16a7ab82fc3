/*
 * Lets ViewPager page turns run for a fixed length of time by overriding both startScroll forms so
 * every scroll uses the stored duration.
 */
package com.taobao.tixel.pibusiness.publish.imageplay

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

// Scroller that ignores the requested duration and always uses its own.
class ScrollerWithDuration(context: Context, interpolator: Interpolator?) :
    Scroller(context, interpolator) {
    /**
     * Milliseconds; used unless setDuration changes it, as ImagePlayView does.
     */
    private var duration: Int = 1200
    fun setDuration(duration: Int) {
        this.duration = duration
    }
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, duration)
    }
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }
}
