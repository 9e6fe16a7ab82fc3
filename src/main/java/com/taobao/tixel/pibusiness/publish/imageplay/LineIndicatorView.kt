/*
 * Draws a row of horizontal segments across the screen width, one per page, filling every segment
 * up to the selected page. The width of each segment is recomputed whenever the count changes, and
 * any change to the count or position triggers a redraw.
 */
package com.taobao.tixel.pibusiness.publish.imageplay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.taobao.tixel.pifoundation.util.style.UiStyles
import kotlin.properties.Delegates

class LineIndicatorView(context: Context, private var count: Int) : View(context) {
    private val lineGap = UiStyles.dp5
    /**
     * Set in init and again in setCount, before any draw uses it.
     */
    private var mLineWidth: Int by Delegates.notNull()
    private var selectedPos : Int = 0
    private lateinit var mSelectPaint: Paint
    private lateinit var mNotSelectPaint: Paint

    init {
        init()
    }

    private fun init() {
        mNotSelectPaint = createPaint(UiStyles.colorHex1AFFFFFF)
        mSelectPaint = createPaint(UiStyles.colorHex7FFFFFFF)
        // The count must be at least 1 for this integer division; with a 1080 px screen, 4 pages
        // and a 15 px gap it gives (1080 - 45) / 4 = 258.
        mLineWidth = (UiStyles.screenWidth - (count - 1) * lineGap) / count
    }

    private fun createPaint(color: Int): Paint {
        val paint = Paint()
        paint.isAntiAlias = false
        paint.color = color
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = UiStyles.dp2.toFloat()
        paint.style = Paint.Style.FILL
        return paint
    }

    // Draws one segment per page; segments up to the selected one use the selected paint.
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        for (i in 0 until count) {
            // With width 258 and gap 15, segment 0 spans 0..258 and segment 1 spans 273..531,
            // leaving a 15px gap between them.
            val f1 = (i * (mLineWidth) + i * lineGap).toFloat()
            val f2 = ((i + 1) * mLineWidth + i * lineGap).toFloat()
            canvas?.drawLine(
                f1,
                height / 2f,
                f2,
                height / 2f,
                if (selectedPos >= i) mSelectPaint else mNotSelectPaint
            )
        }
    }

    /**
     * The new width takes effect on the next draw; a count of 0 would divide by zero here.
     */
    fun setCount(ct: Int) {
        count = ct
        mLineWidth = (UiStyles.screenWidth - (count - 1) * lineGap) / count
        invalidate()
    }

    /**
     * The position is not range-checked; a value past the last segment fills every segment.
     */
    fun setCurrentPos(pos: Int) {
        selectedPos = pos
        invalidate()
    }
}
