/*
 * Draws a circular progress indicator: a translucent full ring with a white arc over it and
 * optional centered percent text. The arc starts at twelve o'clock and sweeps clockwise by the
 * percentage. onLayout fixes the center and radius. setProgress updates the value and text and
 * redraws, while setDrawText takes effect only at the next draw.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.taobao.tixel.pifoundation.util.style.ScreenUtil
import com.taobao.tixel.pifoundation.util.style.UiStyles

internal class RingProgressView(context: Context) : View(context) {
    private var centerX: Float = 0.toFloat()
    private var centerY: Float = 0.toFloat()
    private var mRadius: Float = 0.toFloat()
    private val ringPaint = Paint()
    private val progressPaint = Paint()
    /**
     * Shared by both rings: 3dp converted to pixels.
     */
    private val strokeWidth: Float = ScreenUtil.dip2px(context, 3f).toFloat()
    private val mTextPaint = Paint()
    private var arcRect = RectF()
    /**
     * Always "<progress>%", kept in step with mProgress by setProgress.
     */
    private var progressText: String

    private var mProgress: Int = 0
    private var textHeight: Float = 0.toFloat()
    private var drawText = false
    private var textWidth = 0f

    init {
        ringPaint.isAntiAlias = true
        ringPaint.color = UiStyles.colorHex4CFFFFFF
        ringPaint.style = Paint.Style.STROKE
        ringPaint.strokeWidth = strokeWidth

        progressPaint.isAntiAlias = true
        // -0x1 is 0xFFFFFFFF, opaque white.
        progressPaint.color = -0x1
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = strokeWidth
        progressPaint.strokeCap = Paint.Cap.ROUND

        progressText = "0%"

        mTextPaint.isAntiAlias = true
        mTextPaint.color = -0x1
        mTextPaint.style = Paint.Style.FILL
        mTextPaint.textSize = UiStyles.dimen16dp.toFloat()

        val fm = mTextPaint.fontMetrics
        // Full line height of the text, rounded up, used to place the baseline near the vertical
        // center.
        textHeight = Math.ceil((fm.descent - fm.ascent).toDouble()).toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (drawText) {
            textWidth = mTextPaint.measureText(progressText, 0, progressText.length)
            // Adding a fifth of the line height moves the baseline down so the text sits roughly
            // centered. Example: a 20px line at centerY 50 puts the baseline at 54.
            canvas?.drawText(progressText, centerX - textWidth / 2, centerY + textHeight / 5, mTextPaint)
        }
        canvas?.drawArc(arcRect, -90f, 360f, false, ringPaint)
        // The sweep is a fraction of 360 degrees, so progress 50 draws 180 degrees.
        canvas?.drawArc(arcRect, -90f, 360f * (mProgress / 100f), false, progressPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        centerX = width / 2f
        centerY = height / 2f
        // The radius sits one stroke width inside the half-width, keeping the stroke within the
        // view. Example: width 100 with a 9px stroke gives radius 41.
        mRadius = width / 2f - strokeWidth
        arcRect.left = centerX - mRadius
        arcRect.top = centerY - mRadius
        arcRect.right = centerX + mRadius
        arcRect.bottom = centerY + mRadius
    }

    /**
     * Does not invalidate, so the text appears or disappears at the next redraw.
     */
    fun setDrawText(drawText: Boolean) {
        this.drawText = drawText
    }

    fun setProgress(progress: Int) {
        mProgress = progress
        progressText = "$progress%"
        invalidate()
    }
}
