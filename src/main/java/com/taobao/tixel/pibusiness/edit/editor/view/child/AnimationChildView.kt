/*
 * Draws a white indicator along the bottom of a clip, over the inherited clip drawing. When holdUs
 * is positive it draws a full bar with round ends; otherwise it draws a left and/or right bar
 * ending in an arrowhead, with a length proportional to its trim time. Nothing is drawn between
 * onDragStart and finishDrag, and finishDrag triggers a redraw.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.taobao.tixel.pibusiness.edit.editor.view.EditorDimens
import com.taobao.tixel.pifoundation.util.style.UiStyles

open class AnimationChildView(context: Context) : DefaultChildClipView(context) {
    companion object {
        /**
         * Length of each arrowhead; this is separate from EditorDimens.handleWidth, which is used
         * for the side insets below.
         */
        private val handleWidth = UiStyles.dp5.toFloat()
        private val edgePadding = UiStyles.dp5.toFloat()
        private val bottomOffset = UiStyles.indicatorBottomMargin.toFloat()
        private val handleRadius = UiStyles.dp2 + UiStyles.indicatorRadiusExtra * 1f
    }

    private var holdUs: Long = 0
    private var leftTrimUs: Long = 0
    private var rightTrimUs: Long = 0
    private var mDurationUs: Long = 0
    private val trimPath = Path()
    private val paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        strokeWidth = UiStyles.dimen1dp * 1f
        isAntiAlias = true
    }
    private var dragging: Boolean = false

    override fun finishDrag(cancelled: Boolean, layoutDirection: Int) {
        super.finishDrag(cancelled, layoutDirection)

        dragging = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (dragging){
            return
        }

        // Guards the divisions below against a zero or negative duration.
        if (mDurationUs <= 0L){
            return
        }

        val width = measuredWidth
        val height = measuredHeight
        // Usable span between both insets; for example, width 300 with edgePadding 10 and
        // EditorDimens.handleWidth 20 gives 300 - 60 = 240 px.
        val trackWidth = (width - 2 * (edgePadding + EditorDimens.handleWidth)).toFloat()

        if (trackWidth < 2 * handleWidth) {
            return
        }

        val trackCenterY = height - bottomOffset - handleRadius
        // Hold takes precedence: the trim arrows are skipped whenever holdUs is positive.
        if (holdUs > 0) {
            canvas.drawCircle(edgePadding + EditorDimens.handleWidth + handleRadius, trackCenterY, handleRadius, paint)
            canvas.drawCircle(width - EditorDimens.handleWidth - edgePadding - handleRadius, trackCenterY, handleRadius, paint)
            canvas.drawLine(edgePadding + EditorDimens.handleWidth + handleRadius.toFloat(), trackCenterY,
                    width - EditorDimens.handleWidth - edgePadding - handleRadius.toFloat(), trackCenterY, paint)
        } else {
            if (leftTrimUs > 0) {
                // Bar length scales with the share of trim time: 1 s of a 4 s clip on a 240 px
                // track is 60 px, so with startX 30 the arrow tip lands at x 90.
                val leftUsWidth = leftTrimUs.toFloat() / mDurationUs.toFloat() * trackWidth.toFloat()
                val startX = EditorDimens.handleWidth.toFloat() + edgePadding
                val endX = startX + leftUsWidth
                canvas.drawLine(startX, trackCenterY, endX - handleWidth, trackCenterY, paint)
                // The shared path is reset before each triangle so it holds only this arrowhead.
                trimPath.reset()
                trimPath.moveTo(endX - handleWidth, trackCenterY - handleRadius)
                trimPath.lineTo(endX - handleWidth, trackCenterY + handleRadius)
                trimPath.lineTo(endX, trackCenterY)
                trimPath.close()
                canvas.drawPath(trimPath, paint)
            }

            if (rightTrimUs > 0) {
                val rightUsWidth = rightTrimUs.toFloat() / mDurationUs.toFloat() * trackWidth
                val endX = width.toFloat() - EditorDimens.handleWidth - edgePadding
                // Mirrors the left side: the bar is measured back from the right inset, and the
                // arrowhead points left with its tip at startX.
                val startX = endX - rightUsWidth
                canvas.drawLine(startX + handleWidth, trackCenterY, endX, trackCenterY, paint)
                trimPath.reset()
                trimPath.moveTo(startX, trackCenterY)
                trimPath.lineTo(startX + handleWidth, trackCenterY + handleRadius)
                trimPath.lineTo(startX + handleWidth, trackCenterY - handleRadius)
                trimPath.close()
                canvas.drawPath(trimPath, paint)
            }
        }
    }

    override fun onDragStart() {
        super.onDragStart()
        dragging = true
    }
}
