/*
 * Paints an overlay on a host view: when shown, a half-transparent black strip along the bottom
 * with a white label centered in it. The label is measured once at construction, each draw sizes
 * the strip from the host's measured size, and setShow flips the flag and invalidates so the host
 * redraws.
 */
package com.taobao.tixel.magicwand.business.edit.header

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.IDrawer
import com.taobao.tixel.magicwand.common.constdef.UIConst

class  TBDrawer(private val mHostView: View) : IDrawer{

    private val mPaint = Paint().apply {
        color = UIConst.percent_50_black
        isAntiAlias = true
        style = Paint.Style.FILL
        textSize = UIConst.dp13.toFloat()
    }

    private val mRect = Rect()
    private var mShow = false

    private val WORD = "此处在手淘里会被遮挡"
    private var mWordWidth = 0
    private var mWordHeight = 0

    init {
        val rect = Rect()
        mPaint.getTextBounds(WORD, 0 , WORD.length, rect)
        mWordWidth = rect.width()
        mWordHeight = rect.height()
    }

    override fun handleDraw(canvas: Canvas?) {
        if (mShow) {
            // Bottom strip whose height is 42% of the host width
            mRect.set(0, mHostView.measuredHeight - (mHostView.measuredWidth * 0.42).toInt(), mHostView.measuredWidth, mHostView.measuredHeight)
            // Reset on each pass, since drawing the label leaves the shared paint white.
            mPaint.color = UIConst.percent_50_black
            canvas?.drawRect(mRect, mPaint)
            mPaint.color = Color.WHITE
            // The y is a baseline, so adding half the text height roughly centers the glyphs; a
            // 1080-wide host gives a strip 453 px tall.
            canvas?.drawText(WORD, mRect.centerX().toFloat() - mWordWidth / 2, mRect.centerY().toFloat() + mWordHeight / 2, mPaint)
        }
    }

    override fun handleTouch(event: MotionEvent?): Boolean {
        return false
    }

    fun setShow(isShow: Boolean) {
        mShow = isShow
        mHostView.invalidate()
    }
}
