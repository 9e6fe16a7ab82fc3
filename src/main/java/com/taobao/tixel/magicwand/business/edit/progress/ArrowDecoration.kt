/*
 * Draws a white stroked rectangle over the host view, plus optional arrow bitmaps at its top-left
 * and top-right corners. setArrowVisibility only stores flags, which the next draw reads. The
 * arrow bitmap is decoded on the first draw and reused, and the single Rect is reset for each
 * arrow.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.editor.view.OverlayDrawer
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class ArrowDecoration : OverlayDrawer {
    private var mBitmap: Bitmap? = null
    private val mPaint: Paint
    private val mRect: Rect
    /**
     * Average of the two theme sizes; it is both the stroke width and the inset, by half of it,
     * that keeps the stroke inside the view.
     */
    private val strokeWidth = (ThemeConstants.dp2 + ThemeConstants.dimen1Dp) / 2
    private var hasLeftArrow: Boolean = false
    private var hasRightArrow: Boolean = false

    init {
        mRect = Rect(0, 0, 0, 0)
        mPaint = Paint()
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = strokeWidth.toFloat()
        mPaint.color = Color.WHITE
        mPaint.flags = Paint.ANTI_ALIAS_FLAG
    }

    fun setArrowVisibility(hasLeftArrow: Boolean, hasRightArrow: Boolean){
        this.hasLeftArrow = hasLeftArrow
        this.hasRightArrow = hasRightArrow
    }

    override fun draw(hostView: View, canvas: Canvas) {
        // Needs the host view's resources, so decoding waits until the first draw.
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(hostView.resources, R.drawable.ic_progress_arrow)
        }
        val px = 0f

        // The top edge starts ARROW_HEIGHT down so the arrows sit above the box, and the sides are
        // pulled in by about half an arrow width so the box lines up with the arrow centers.
        canvas.drawRect(
            px + strokeWidth/2f + (ARROW_WIDTH/2) - ThemeConstants.dimen1Dp,
            px + ARROW_HEIGHT + strokeWidth/2f,
            px + hostView.measuredWidth - ARROW_WIDTH/2 - strokeWidth/2,
            px + hostView.measuredHeight - strokeWidth/2f,
            mPaint
        )

        // The arrow's extra pixel of height overlaps the rectangle's top edge.
        if (hasLeftArrow) {
            mRect.set(
                (px + 0).toInt(),
                (px + 0).toInt(),
                (px + ARROW_WIDTH).toInt(),
                (px + ARROW_HEIGHT + 1).toInt()
            )
            canvas.drawBitmap(mBitmap!!, null, mRect, mPaint)
        }

        // Right-aligned with the stroke inset so this arrow mirrors the left one.
        if (hasRightArrow) {
            mRect.set(
                (px + hostView.measuredWidth - ARROW_WIDTH - strokeWidth/2).toInt(),
                (px + 0).toInt(),
                (px + hostView.measuredWidth - strokeWidth/2).toInt(),
                (px + ARROW_HEIGHT + 1).toInt()
            )
            canvas.drawBitmap(mBitmap!!, null, mRect, mPaint)
        }
    }

    companion object {
        val ARROW_WIDTH = ThemeConstants.dimen10Dp
        private val ARROW_HEIGHT = ThemeConstants.dp12
    }
}
