/*
 * A frame layout that stacks a surface container (surface, then bubble overlay, then canvas mask
 * on top) beneath a full-size FullMaskView. The container is sized to the requested aspect ratio
 * and centered. One listener feeds both the bubble container and the canvas mask. A ratio set
 * before this view has a size is stored, and pendingLayout makes the container post a
 * SurfaceRefreshTask after its next layout.
 */
package com.taobao.tixel.piuikit.preview

import android.content.Context
import android.view.Gravity
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.tixel.piuikit.bubble.BubbleActionListener
import com.taobao.tixel.piuikit.bubble.BubbleContainerView

/**
 * Hosting the SurfaceView for MarvelPlayer
 */
class MarvelView(
        context: Context,
        listener: Listener
) : FrameLayout(context) {

    @Suppress("LeakingThis")
    private val mSurfaceContainer = object : FrameLayout(context) {

        /**
         * Posts a refresh when an aspect ratio change is waiting for a layout
         */
        override fun onLayout(hasChanged: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(hasChanged, l, t, r, b)
            if (pendingLayout) {
                // The flag is cleared before posting, so each pending request posts one task.
                pendingLayout = false
                post(SurfaceRefreshTask(this@MarvelView))
            }
        }
    }

    val surfaceView = SurfaceView(context)
    val bubbleView = BubbleContainerView(context, listener)
    val mFullMaskView = FullMaskView(context)
    val mCanvasMaskView = CanvasMaskView(context, listener)

    private var pendingLayout = false

    /**
     * Stays at 16:9 until setAspectRatio accepts a positive value.
     */
    private var mRatio: Float = 16f / 9f

    init {
        addView(mSurfaceContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        mSurfaceContainer.addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        mSurfaceContainer.addView(bubbleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        mSurfaceContainer.addView(mCanvasMaskView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))

        addView(mFullMaskView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
    }


    fun setAspectRatio(ratio: Float) {
        // Ratios that are not positive are ignored (a media size of 0 x 0 gives NaN), and the previous
        // ratio is kept.
        if (!(ratio > 0)) {
            return
        }
        mRatio = ratio
        val currentWidth = width
        val currentHeight = height
        // Before the first layout the size is 0, so only the ratio and the pending flag are
        // recorded.
        if (currentWidth <= 0 || currentHeight <= 0) {
            pendingLayout = true
            return
        }

        // Wider views fit by height, taller views by width. Example: 2000x1000 with ratio 1 gives
        // 1000x1000; 1080x1920 with ratio 16/9 gives 1080x607.
        val lp = if (currentWidth.toFloat() / currentHeight >= ratio) {
            val h = height
            val w = (ratio * h).toInt()

            FrameLayout.LayoutParams(w, h, Gravity.CENTER)
        } else {
            val w = width
            val h = (w / ratio).toInt()

            FrameLayout.LayoutParams(w, h, Gravity.CENTER)
        }

        mSurfaceContainer.layoutParams = lp
    }

    /**
     * Combines both interfaces so a single object can serve the bubble container and the canvas
     * mask.
     */
    interface Listener : BubbleActionListener, RangeHandleRenderer.RangeChangeListener

    companion object {
        @JvmStatic
        fun getRatio(view: MarvelView): Float = view.mRatio
    }
}
