/*
 * Draws a row of square video thumbnails, a rounded white border and a progress-line bitmap, and
 * turns horizontal touches into drag callbacks. setFrames and setProgress only store state and
 * invalidate, and draw reads that state on the next pass. Touch handling reports onDragStart on
 * down, a 0..1 fraction on move whenever the whole percent changes, and onDragEnd on up or cancel.
 * The outline provider and clipToOutline clip the view to the same corner radius used for the
 * border.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.style.UiStyles
import kotlin.math.abs

class ProgressThumbView(
        context: Context, val callback: DragCallback?) : View(context), View.OnTouchListener {

    /**
     * 当前拖动的百分比位置。
     */
    private var lastPercent = 0

    /**
     * 当前进度比例。
     */
    private var progress = 0f

    private val paint = Paint()
    private val rectF = RectF()
    private val bitmapRect = Rect()
    /**
     * Null until setFrames is called; frames are drawn in list order from the left edge.
     */
    private var frames: List<Bitmap>? = null
    /**
     * Decoded once per instance, when the view is constructed.
     */
    private val lineBitmap = BitmapFactory.decodeResource(
            resources, AppResources.DrawableRes2.ic_progress_thumb_line)

    init {
        paint.color = Color.WHITE
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        // 按圆角裁剪缩略图
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, measuredWidth, measuredHeight, cornerRadius)
            }
        }
        clipToOutline = true
        setOnTouchListener(this)
    }

    fun setFrames(frames: List<Bitmap>) {
        this.frames = frames
        invalidate()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)

        val h = measuredHeight.toFloat()
        // The source rect is the top-left square of each frame, measuredHeight pixels on a side,
        // whatever the frame's own size.
        bitmapRect[0, 0, measuredHeight] = measuredHeight

        var l = 0
        frames?.let {
            for (frame in it) {
                // Frame l covers x from l*h to (l+1)*h, so with h=60 the third frame (l=2) spans
                // 120..180.
                val left = l * h
                val right = (l + 1) * h
                rectF[left, 0f, right] = h
                canvas?.drawBitmap(frame, bitmapRect, rectF, paint)
                l++
            }
        }

        // 绘制边框
        rectF[strokeWidth / 2, strokeWidth / 2, measuredWidth - strokeWidth / 2] = measuredHeight - strokeWidth / 2
        // The rect is inset by half the stroke width so the stroke, which is centred on the path,
        // stays inside the view.
        canvas?.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        // 绘制进度条
        val width = lineBitmap.width
        // The source is the whole line bitmap, drawn at its own width and inset 3dp from the top
        // and bottom.
        bitmapRect[0, 0, lineBitmap.width] = lineBitmap.height
        // The line's left edge is progress times the width, so progress 0.5 on a 300px view puts
        // it at x=150.
        rectF[progress * measuredWidth, UiStyles.dimen3dp.toFloat(), progress * measuredWidth + width] =
                (measuredHeight - UiStyles.dimen3dp).toFloat()
        canvas?.drawBitmap(lineBitmap, bitmapRect, rectF, paint)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> callback?.onDragStart()
            MotionEvent.ACTION_MOVE -> {
                // onDragging fires only when the whole percent changes. x is held within the view,
                // so the fraction stays within 0..1.
                val x = event.x.coerceIn(0f, measuredWidth.toFloat())
                // The percent truncates, so x=149 on a 300px width gives 49.
                val percent = (x * 100 / measuredWidth).toInt()
                if (abs(lastPercent - percent) >= 1) {
                    lastPercent = percent
                    callback?.onDragging(x / measuredWidth)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> callback?.onDragEnd()
        }
        // Returning true consumes ACTION_DOWN, which is what lets the view keep receiving the
        // MOVE, UP and CANCEL events.
        return true
    }

    /**
     * 设置进度。
     */
    fun setProgress(progress: Float) {
        // The value is used directly as a fraction of the width in draw and is not clamped here.
        this.progress = progress
        invalidate()
    }

    /**
     * onDragging receives x divided by the view width, so the value lies in 0..1.
     */
    interface DragCallback {
        fun onDragStart()
        fun onDragging(fraction: Float)
        fun onDragEnd()
    }

    /**
     * These values live in the companion, so every instance shares them and they are read from
     * UiStyles once.
     */
    companion object {
        /**
         * 缩略图边框笔触宽度。
         */
        private var strokeWidth = (UiStyles.dimen1dp + UiStyles.dimen0_5dp).toFloat()

        /**
         * 圆角尺寸。
         */
        var cornerRadius = UiStyles.dimen6dp.toFloat()
            private set
    }

}
