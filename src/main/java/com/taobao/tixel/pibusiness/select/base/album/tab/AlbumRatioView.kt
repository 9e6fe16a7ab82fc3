/*
 * Draws a thin white rounded-rectangle outline that shows an aspect ratio inside the view's
 * measured bounds. setRatio stores a code and invalidates the view, and onDraw picks the rectangle
 * from that code. Code 2 draws a square with sides of 11/16 of the width. Code 3 draws a
 * full-width 16:9 band centred vertically. Any other code draws a 9:16 band that is full height
 * and centred horizontally.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.taobao.tixel.pifoundation.util.style.UiStyles

class AlbumRatioView(context: Context) : View(context) {

    /**
     * Midpoint of dimen1dp and dp2 in integer pixels; for example, 3 and 6 give 4.
     */
    private val strokeWidth = (UiStyles.dimen1dp + UiStyles.dp2) / 2
    private val mPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = this@AlbumRatioView.strokeWidth.toFloat()
        color = Color.WHITE
        flags = Paint.ANTI_ALIAS_FLAG
    }

    /**
     * The default 0 falls into the else branch, so the portrait outline is drawn until setRatio is
     * called.
     */
    private var mRatio = 0

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        when (mRatio) {
            2 -> {
                // Integer math truncates before the conversion: a width of 100 gives 1100 / 16 =
                // 68.
                val h = (measuredWidth * 11 / 16).toFloat()
                val left = (measuredWidth - h) / 2 - strokeWidth / 2f
                // Top reuses the horizontal offset, so the square is vertically centred only when
                // the view is square.
                val top = left
                val right = (measuredWidth + h) / 2 - strokeWidth / 2f
                val bottom = top + h
                canvas?.drawRoundRect(
                    left,
                    top,
                    right,
                    bottom,
                    UiStyles.dimen1dp.toFloat(),
                    UiStyles.dimen1dp.toFloat(),
                    mPaint
                )
            }
            3 -> {
                // A width of 160 gives a band 90 px tall.
                val h = (measuredWidth * 9 / 16).toFloat()
                val left = strokeWidth / 2f
                val top = (measuredHeight - h) / 2 - strokeWidth / 2f
                // Insetting by half the stroke keeps the whole line inside the view.
                val right = measuredWidth - strokeWidth / 2f
                val bottom = (measuredHeight + h) / 2 - strokeWidth / 2f
                canvas?.drawRoundRect(
                    left,
                    top,
                    right,
                    bottom,
                    UiStyles.dimen1dp.toFloat(),
                    UiStyles.dimen1dp.toFloat(),
                    mPaint
                )
            }
            else -> {
                // A width of 160 gives a band 90 px wide that spans the full height.
                val h = (measuredWidth * 9 / 16).toFloat()
                val left = (measuredWidth - h) / 2 - strokeWidth / 2f
                val top = strokeWidth / 2f
                val right = (measuredWidth + h) / 2 - strokeWidth / 2f
                val bottom = measuredHeight - strokeWidth / 2f
                canvas?.drawRoundRect(
                    left,
                    top,
                    right,
                    bottom,
                    UiStyles.dimen1dp.toFloat(),
                    UiStyles.dimen1dp.toFloat(),
                    mPaint
                )
            }
        }
    }

    /**
     * invalidate schedules onDraw, which reads the new code.
     */
    fun setRatio(ratio: Int) {
        mRatio = ratio
        invalidate()
    }
}
