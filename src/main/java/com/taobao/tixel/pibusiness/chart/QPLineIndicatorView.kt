/*
 * Draws a point marker as three circles around the view's center: a half-transparent halo in the
 * given color, a white disc and a small solid dot in that color. QPMulLineChart draws it into a
 * bitmap for use as an entry icon.
 */
package com.taobao.tixel.pibusiness.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.style.DensityUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles

/**
 *  用于制作折线图标绘点
 */
class QPLineIndicatorView(context: Context, private val color: Int) : View(context) {
    private val dotPaint = Paint()
    private val haloPaint = Paint()
    private val whitePaint = Paint()

    init {
        initView()
    }

    private fun initView() {
        dotPaint.apply {
            isAntiAlias = false
            color = this@QPLineIndicatorView.color
        }
        whitePaint.apply {
            isAntiAlias = false
            color = Color.WHITE
        }
        // The AND keeps the RGB bits and only the top bit of the alpha: an opaque 0xFF alpha
        // becomes 0x80, while an alpha below 0x80 becomes 0.
        haloPaint.apply {
            isAntiAlias = false
            //同样的color 但是透明度只有50%
            color = (this@QPLineIndicatorView.color and 0x80FFFFFF.toInt())
        }
    }

    /**
     * Before layout, width and height are 0, so drawing falls back to a dp20 box to keep the
     * circles centered.
     */
    private val mHeight: Int
        get() = if (height == 0) UiStyles.dp20 else height

    private val mWidth: Int
        get() = if (width == 0) UiStyles.dp20 else width

    /**
     * The largest circle is drawn first, so each later one paints over the middle of the one
     * before: a 6.5dp halo, then the white UiStyles.dimen3dp circle, then the 2.5dp dot.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            drawCircle(
                mWidth / 2F,
                mHeight / 2F,
                DensityUtils.dip2px(AppHolder.application, 6.5F).toFloat(),
                haloPaint
            )
        }
        canvas?.run {
            drawCircle(
                mWidth / 2F,
                mHeight / 2F,
                UiStyles.dimen3dp.toFloat(),
                whitePaint
            )
        }
        canvas?.run {
            drawCircle(
                mWidth / 2F,
                mHeight / 2F,
                DensityUtils.dip2px(AppHolder.application, 2.5F).toFloat(),
                dotPaint
            )
        }
    }
}
