/*
 * Draws a selection frame over a host view: a stroked white rectangle, with optional arrow bitmaps
 * at the top-left and top-right corners. showArrow sets the flags that the next draw reads. The
 * arrow bitmap is decoded from resources on the first draw and reused after that.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.editor.view.ISelectRender
import com.taobao.tixel.magicwand.common.constdef.UIConst

class ProgressSelectViewRender : ISelectRender {

    companion object {
        val ARROW_WIDTH = UIConst.dp10
    }

    private var mBitmap: Bitmap? = null
    private var mStartArrowShow = false
    private var mEndArrowShow = false
    /**
     * Integer average of the 1dp and 2dp pixel sizes, so it rounds down. For example, 3 px and 6
     * px give 4, not 4.5.
     */
    private val STROKE_WIDTH = (UIConst.dp1 + UIConst.dp2) / 2
    private val ARROW_HEIGHT = UIConst.dp12
    private val mRect = Rect(0, 0, 0, 0)

    private val mPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = STROKE_WIDTH.toFloat()
        color = 0xFFFFFFFF.toInt()
        flags = Paint.ANTI_ALIAS_FLAG
    }

    override fun draw(hostView: View, canvas: Canvas) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(hostView.resources, R.drawable.ic_progress_arrow)
        }
        // Each edge is inset by half the stroke so the whole line stays inside the view. The top
        // edge starts below the 12dp arrow strip, and the sides are pulled in by about half an
        // arrow width.
        canvas.drawRect(
            ARROW_WIDTH / 2 + STROKE_WIDTH / 2f - UIConst.dp1,
            UIConst.dp12 + STROKE_WIDTH / 2f,
            (hostView.measuredWidth - STROKE_WIDTH / 2).toFloat() - ARROW_WIDTH / 2,
            hostView.measuredHeight - STROKE_WIDTH / 2f,
            mPaint
        )
        //start arrow
        if (mStartArrowShow) {
            mRect.set(
                0,
                0,
                ARROW_WIDTH,
                ARROW_HEIGHT + 1
            )
            canvas.drawBitmap(mBitmap!!, null, mRect, mPaint)
        }
        //end arrow
        if (mEndArrowShow) {
            // The end arrow is right-aligned and ends half a stroke in from the view's right edge,
            // mirroring the start arrow at the left.
            mRect.set(hostView.measuredWidth - ARROW_WIDTH - STROKE_WIDTH / 2, 0, hostView.measuredWidth - STROKE_WIDTH / 2, ARROW_HEIGHT + 1)
            canvas.drawBitmap(mBitmap!!, null, mRect, mPaint)
        }
    }

    /**
     * 是否绘制start和end箭头
     */
    fun showArrow(startShow: Boolean, endShow: Boolean) {
        mStartArrowShow = startShow
        mEndArrowShow = endShow
    }
}
