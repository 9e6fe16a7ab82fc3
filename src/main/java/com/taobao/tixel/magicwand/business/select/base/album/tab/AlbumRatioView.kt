/*
 * Draws a white, anti-aliased rounded-rectangle outline whose shape previews an aspect ratio
 * chosen through setRatio. The ratio code selects one of three shapes in onDraw, and each shape is
 * sized from the measured width. setRatio invalidates the view, so the next draw uses the new
 * code.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class AlbumRatioView(context: Context) : View(context) {
    private val mPaint: Paint
    /**
     * This is the integer average of the two theme sizes, so the division drops any fraction.
     * onDraw shifts edges by half of this value because the stroke straddles the path.
     */
    private val strokeWidth = (ThemeConstants.dimen1Dp + ThemeConstants.dp2) / 2
    /**
     * The starting value is 0, which falls into the else branch, so a 9:16 outline is drawn until
     * setRatio passes 2 or 3.
     */
    private var mRatio = 0

    init {
        mPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = this@AlbumRatioView.strokeWidth.toFloat()
            color = Color.WHITE
            flags = Paint.ANTI_ALIAS_FLAG
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        when (mRatio) {
            2 -> {
                //1:1
                val side = (measuredWidth * 11 / 16).toFloat()
                val left = (measuredWidth - side) / 2 - strokeWidth / 2f
                val top = left
                val right = (measuredWidth + side) / 2 - strokeWidth / 2f
                val bottom = left + side
                canvas?.drawRoundRect(left, top, right, bottom, ThemeConstants.dimen1Dp.toFloat(), ThemeConstants.dimen1Dp.toFloat(),
                        mPaint)
            }
            3 -> {
                //16:9
                val height = (measuredWidth * 9 / 16).toFloat()
                val left = strokeWidth / 2f
                val top = (measuredHeight - height) / 2 - strokeWidth / 2f
                val right = measuredWidth - strokeWidth / 2f
                val bottom = (measuredHeight + height) / 2 - strokeWidth / 2f
                canvas?.drawRoundRect(left, top, right, bottom, ThemeConstants.dimen1Dp.toFloat(), ThemeConstants.dimen1Dp.toFloat(),
                        mPaint)
            }
            else -> {
                //9:16
                val height = (measuredWidth * 9 / 16).toFloat()
                val left = (measuredWidth - height) / 2 - strokeWidth / 2f
                val top = strokeWidth / 2f
                val right = (measuredWidth + height) / 2 - strokeWidth / 2f
                val bottom = measuredHeight - strokeWidth / 2f
                canvas?.drawRoundRect(left, top, right, bottom, ThemeConstants.dimen1Dp.toFloat(), ThemeConstants.dimen1Dp.toFloat(),
                        mPaint)
            }
        }
    }

    fun setRatio(ratio: Int) {
        mRatio = ratio
        invalidate()
    }
}
