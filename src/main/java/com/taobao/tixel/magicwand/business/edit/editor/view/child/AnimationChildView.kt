/*
 * Draws fade and loop markers along the bottom of a timeline clip, on top of whatever the parent
 * clip view draws. setAnimationDurations stores four microsecond values and triggers a redraw, and
 * onDraw turns them into shapes scaled to the width between the two handles. A loop value above
 * zero takes precedence and draws a full-width bar with a dot at each end. Otherwise fade-in and
 * fade-out each draw an arrow whose length is their share of the total duration. Markers are
 * hidden while a drag is in progress and come back once finishDrag redraws the view.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.taobao.tixel.magicwand.business.edit.editor.view.ViewDimens
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

open class AnimationChildView(context: Context) : DefaultChildClipView(context) {

    /**
     * These pixel sizes are shared by every instance. circleRadius is also half the height of each
     * arrow head, so the arrows and the loop dots sit on one baseline.
     */
    companion object {
        private val arrowWidth = ThemeConstants.dp5.toFloat()
        private val horizontalPadding = ThemeConstants.dp5.toFloat()
        private val bottomOffset = ThemeConstants.dimen3Dp.toFloat()
        private val circleRadius = ThemeConstants.dp2.toFloat() + ThemeConstants.dimen0Point5Dp
    }

    private var fadeInUs = 0L
    private var fadeOutUs = 0L
    private var loopUs = 0L
    private var mDurationUs = 0L
    /**
     * One paint and one path are reused for every shape, so the path must be reset before each new
     * arrow head.
     */
    private val paint = Paint()
    private val path = Path()
    private var dragging = false

    /**
     * FILL makes the circles and arrow heads solid, while the lines take their thickness from the
     * stroke width.
     */
    init {
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.strokeWidth = ThemeConstants.dimen1Dp.toFloat()
        paint.isAntiAlias = true
    }

    override fun onDragStart() {
        super.onDragStart()
        dragging = true
    }

    override fun finishDrag(fromUser: Boolean, position: Int) {
        super.finishDrag(fromUser, position)
        dragging = false
        invalidate()
    }

    /**
     * The arguments come in the order duration, fade-in, fade-out, loop. A duration of zero or
     * less turns all markers off in onDraw.
     */
    fun setAnimationDurations(durationUs: Long, fadeInUs: Long, fadeOutUs: Long, loopUs: Long) {
        this.mDurationUs = durationUs
        this.loopUs = loopUs
        this.fadeInUs = fadeInUs
        this.fadeOutUs = fadeOutUs
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!dragging && mDurationUs > 0) {
            val w = measuredWidth
            val h = measuredHeight
            // delta is the usable track length between the inner edges of both handles and their
            // padding. If it cannot hold two arrow heads, nothing is drawn.
            val delta = w - 2 * (ViewDimens.handleWidth + horizontalPadding)
            if (delta < 2 * arrowWidth) {
                return
            }
            // The centre line sits one radius above the bottom offset, so the dots and arrow heads
            // touch the same bottom margin.
            val centerY = h - bottomOffset - circleRadius
            // The loop bar runs from just inside the left handle to just inside the right one, and
            // its ends sit at the circle centres.
            if (loopUs > 0) {
                val centerX0 = ViewDimens.handleWidth + horizontalPadding
                canvas.drawCircle(centerX0 + circleRadius, centerY, circleRadius, paint)
                val centerX1 = w - ViewDimens.handleWidth - horizontalPadding
                canvas.drawCircle(centerX1 - circleRadius, centerY, circleRadius, paint)
                val startX = ViewDimens.handleWidth + horizontalPadding + circleRadius
                val stopX = w - ViewDimens.handleWidth - horizontalPadding - circleRadius
                canvas.drawLine(startX, centerY, stopX, centerY, paint)
            } else {
                if (fadeInUs > 0) {
                    // Example: with delta 200 px, duration 4,000,000 µs and fade-in 1,000,000 µs,
                    // xOffset is 50, so the arrow tip lands 50 px right of the left inner edge.
                    val xOffset = fadeInUs.toFloat() / mDurationUs * delta
                    val startX = horizontalPadding + ViewDimens.handleWidth
                    val stopX = startX + xOffset
                    // The shaft stops one arrow width short of the tip, so the right-pointing
                    // triangle covers the last stretch.
                    canvas.drawLine(startX, centerY, stopX - arrowWidth, centerY, paint)
                    path.reset()
                    path.moveTo(stopX - arrowWidth, centerY - circleRadius)
                    path.lineTo(stopX - arrowWidth, centerY + circleRadius)
                    path.lineTo(stopX, centerY)
                    path.close()
                    canvas.drawPath(path, paint)
                }
                if (fadeOutUs > 0) {
                    // This mirrors the fade-in arrow from the right inner edge: the tip is at
                    // startX and the head points left, toward the clip start.
                    val xOffset = fadeOutUs.toFloat() / mDurationUs * delta
                    val stopX = w - ViewDimens.handleWidth - horizontalPadding
                    val startX = stopX - xOffset
                    canvas.drawLine(startX + arrowWidth, centerY, stopX, centerY, paint)
                    path.reset()
                    path.moveTo(startX, centerY)
                    path.lineTo(startX + arrowWidth, centerY + circleRadius)
                    path.lineTo(startX + arrowWidth, centerY - circleRadius)
                    path.close()
                    canvas.drawPath(path, paint)
                }
            }
        }
    }

}
