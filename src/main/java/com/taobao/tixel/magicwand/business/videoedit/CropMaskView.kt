/*
 * Dims everything outside a crop rectangle and outlines that rectangle in white. setCropRect takes
 * the rectangle's edges as fractions of the view's measured width and height, stores them and
 * requests a redraw. onDraw turns those fractions into pixels and fills four dark bands around the
 * crop area. It then strokes the crop border, and it draws nothing while all four fractions are
 * zero.
 */
package com.taobao.tixel.magicwand.business.videoedit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class CropMaskView(context:Context) :View(context) {

    /**
     * One Paint serves both passes, so onDraw sets its colour and style again before each pass
     * rather than relying on this initial colour.
     */
    private val mPaint: Paint  = Paint().apply {
        color = ThemeConstants.color7F000000
        style = Paint.Style.FILL
        flags = Paint.ANTI_ALIAS_FLAG
    }

    private var mCropLeft:Float = 0.0f
    private var mCropTop:Float = 0.0f
    private var mCropRight:Float = 0.0f
    private var mCropBottom:Float = 0.0f
    /**
     * Reused for every band and the border, so drawing allocates no new Rect.
     */
    private val mRect = Rect()
    /**
     * An integer pixel width, so halving it below truncates: a width of 3 gives an inset of 1.
     */
    private val strokeWidth = ThemeConstants.dimen0Point5Dp + ThemeConstants.dimen1Dp

    /**
     * The values are not clamped and are multiplied by the measured size as given.
     */
    fun setCropRect(left:Float, top:Float, right:Float, bottom:Float){
        mCropLeft = left
        mCropTop = top
        mCropRight = right
        mCropBottom = bottom
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?:return
        // All four edges at zero mean no crop has been set yet, and this check leaves the view
        // fully transparent.
        if(mCropLeft == 0.0f
            && mCropTop == 0.0f
            && mCropRight == 0.0f
            && mCropBottom == 0.0f){
            return
        }
        mPaint.color = ThemeConstants.colorB3000000
        mPaint.style = Paint.Style.FILL
        // Only the left and right bands span the full height, while the top and bottom bands span
        // only between the crop's left and right edges. No pixel is filled twice, so the
        // translucent colour stays even. With width 1000, left 0.1 and right 0.9, the side bands
        // cover 0–100 and 900–1000.
        mRect.set(0, 0, (mCropLeft *measuredWidth).toInt(), measuredHeight)
        canvas.drawRect(mRect, mPaint)

        mRect.set(
            (mCropLeft *measuredWidth).toInt(),
            0,
            (mCropRight *measuredWidth).toInt(),
            (mCropTop*measuredHeight).toInt()
        )
        canvas.drawRect(mRect, mPaint)

        mRect.set(
            (mCropRight *measuredWidth).toInt(),
            0,
            measuredWidth,
            measuredHeight
        )
        canvas.drawRect(mRect, mPaint)

        mRect.set(
            (mCropLeft *measuredWidth).toInt(),
            (mCropBottom *measuredHeight).toInt(),
            (mCropRight *measuredWidth).toInt(),
            measuredHeight
        )
        canvas.drawRect(mRect, mPaint)


        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = strokeWidth.toFloat()

        // A stroke is centred on the rectangle's edge, so insetting by half the stroke width keeps
        // the whole white border inside the crop area.
        mRect.set((mCropLeft*measuredWidth).toInt() + strokeWidth/2,
            (mCropTop*measuredHeight).toInt() + strokeWidth/2,
            (mCropRight*measuredWidth).toInt() - strokeWidth/2,
            (mCropBottom*measuredHeight).toInt() - strokeWidth/2)
        canvas.drawRect(mRect, mPaint)
    }
}
