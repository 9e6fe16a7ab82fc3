/*
 * Draws an overlay for the camera preview. It always blacks out the four corners outside a rounded
 * rectangle of radius dimen16Dp. When the mask is on, it also draws two reference bitmaps and two
 * translucent strips down the side edges. The bitmaps are decoded once at construction, and
 * onDraw() reuses one set of paths, one rect and one paint, resetting them at the start of each
 * pass. setMaskView() flips the mask flag and requests a redraw.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class CoverView(context: Context) : View(context) {

    /**
     * Shared by every draw step; onDraw() sets the style and color before use, and the side strips
     * rely on the FILL style set for the corners.
     */
    val mPaint = Paint().apply {
        strokeWidth = ThemeConstants.dimen1Dp.toFloat()
        isAntiAlias = true
    }

    private val outerPath = Path()
    private val innerPath = Path()
    private val mPath = Path()
    private val mRect = RectF()

    private val bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_shoot_reference_bottom)
    private val rightBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_shoot_reference_right)
    private val radius = ThemeConstants.dimen16Dp.toFloat()
    private var maskVisible = false
    var mBitmapRect = Rect().apply {
        right = bottomBitmap.width
        bottom = bottomBitmap.height
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mPath.reset()
        outerPath.reset()
        innerPath.reset()
        mRect.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())


        // Fill only the corners left outside the rounded rect
        outerPath.addRect(mRect, Path.Direction.CCW)
        innerPath.addRoundRect(mRect, radius, radius, Path.Direction.CCW)
        mPath.op(innerPath, outerPath, Path.Op.REVERSE_DIFFERENCE)
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.BLACK
        canvas?.drawPath(mPath, mPaint)

        if (!maskVisible) return

        mBitmapRect.set(0, 0, bottomBitmap.width, bottomBitmap.height)
        // The width uses integer arithmetic and multiplies before dividing: a 1001 px wide view
        // gives 3003 / 5 = 600, plus dimen10Dp. The height is width times 0.816 as a Double. The
        // rect sits dp30 from the left, with its bottom dimen16Dp above the view's bottom.
        val width = measuredWidth * 3 / 5 + ThemeConstants.dimen10Dp
        val height = width * 0.816
        mRect.set(ThemeConstants.dp30.toFloat(), (measuredHeight - ThemeConstants.dimen16Dp - height).toFloat(), (width + ThemeConstants.dp30).toFloat(), (measuredHeight - ThemeConstants.dimen16Dp).toFloat())
        canvas?.drawBitmap(bottomBitmap, mBitmapRect, mRect, mPaint)

        mBitmapRect.set(0, 0, rightBitmap.width, rightBitmap.height)
        val targetWidth = ThemeConstants.dp44
        // The height is the fixed dp44 width times 5.41. The rect sits dp24 in from the right
        // edge, with its bottom dimen40Dp above the view's bottom.
        val targetHeight = targetWidth * 5.41
        mRect.set((measuredWidth - targetWidth - ThemeConstants.dp24).toFloat(), (measuredHeight - ThemeConstants.dimen40Dp - targetHeight).toFloat(), (measuredWidth - ThemeConstants.dp24).toFloat(), (measuredHeight - ThemeConstants.dimen40Dp).toFloat())
        canvas?.drawBitmap(rightBitmap, mBitmapRect, mRect, mPaint)

        mPaint.color = ThemeConstants.color8C000000
        mRect.set(0F, 0F, ThemeConstants.dp12.toFloat(), measuredHeight.toFloat())
        canvas?.drawRect(mRect, mPaint)
        mRect.set((measuredWidth - ThemeConstants.dp12).toFloat(), 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
        canvas?.drawRect(mRect, mPaint)

    }

    fun setMaskView(visible: Boolean) {
        maskVisible = visible
        invalidate()
    }
}
