/*
 * Draws a strip of square thumbnail frames inside a rounded white border, with a marker line at
 * the current progress, and turns horizontal drags on the strip into progress values from 0 to 1.
 * The owner sends frames through setBitmaps and the playback position through setProgress, and
 * each call triggers a redraw. Drag events go the other way through DragCallback: a start, then a
 * series of changes, then an end. The view never moves its own marker while the user drags; the
 * marker moves only when setProgress is called.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen0Point5Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen1Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen3Dp
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants.dimen6Dp
import kotlin.math.abs

class ProgressThumbView(context: Context, val callback: DragCallback?) : View(context),
    View.OnTouchListener {

    private val mPaint = Paint()
    private val mRectF = RectF()
    private val srcRect = Rect()
    private var bitmaps: List<Bitmap>? = null
    /**
     * Decoded once when the view is built and drawn at its own pixel width on every frame.
     */
    private val lineBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_progress_thumb_line)
    /**
     * Fraction of the width where the marker's left edge is placed; it is not clamped, so 0.5 on a
     * 400 px view puts the marker at x 200.
     */
    private var mProgress: Float = 0.toFloat()

    interface DragCallback {
        fun onDragStart()

        fun onProgressChanged(progress: Float)

        fun onDragEnd()
    }

    init {
        mPaint.color = 0xffffffff.toInt()
        mPaint.strokeWidth = strokeWidth
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
        // Tiles, border and marker are clipped to the outline this provider supplies, not to the
        // plain rectangular bounds.
        outlineProvider = RoundOutlineProvider(this)
        clipToOutline = true
        setOnTouchListener(this)
    }

    fun setBitmaps(bitmaps: List<Bitmap>) {
        this.bitmaps = bitmaps
        invalidate()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        val viewHeight = measuredHeight.toFloat()
        // The source is the top-left square of each bitmap, with a side equal to the view height,
        // and it is drawn into a square of that same side. Tile i therefore spans i*h to (i+1)*h;
        // with h = 120 px, the third bitmap covers x 240 to 360. Tiles beyond the width fall
        // outside the view.
        srcRect.set(0, 0, measuredHeight, measuredHeight)
        var index = 0
        bitmaps?.forEach {
            mRectF.set(
                index * viewHeight,
                0f,
                (index + 1) * viewHeight,
                viewHeight
            )
            canvas?.drawBitmap(it, srcRect, mRectF, mPaint)
            index++
        }

        // The rectangle is inset by half the stroke width because a stroke is centred on its path,
        // so the whole border stays inside the view.
        mRectF.set(
            strokeWidth / 2,
            strokeWidth / 2,
            measuredWidth - strokeWidth / 2,
            measuredHeight - strokeWidth / 2
        )
        canvas?.drawRoundRect(mRectF, cornerRadius, cornerRadius, mPaint)
        srcRect.set(0, 0, lineBitmap.width, lineBitmap.height)
        // The marker's left edge sits at width times progress and it is inset 3dp at the top and
        // bottom; at progress 1 it starts at the right edge, outside the view.
        mRectF.set(
            measuredWidth * mProgress,
            dimen3Dp.toFloat(),
            measuredWidth * mProgress + lineBitmap.width,
            (measuredHeight - dimen3Dp).toFloat()
        )
        canvas?.drawBitmap(lineBitmap, srcRect, mRectF, mPaint)
    }

    /**
     * The last whole percent reported. It starts at 0 and is kept across drags, so the first move
     * of a new drag is reported only if its percent differs from this one.
     */
    private var lastStep: Int = 0
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            ACTION_DOWN -> {//点击开始滑动
                callback?.onDragStart()
            }
            ACTION_MOVE -> {
                val x = event.x.coerceIn(0f, measuredWidth.toFloat())
                // The whole percent under the finger: width 400 and x 203 give 50.75, which
                // truncates to 50. A move that stays within the same percent produces no callback.
                val step = (x * 100 / measuredWidth).toInt()
                if (abs(lastStep - step) >= 1) {
                    lastStep = step
                    // The reported value is the x, held within the view, divided by width, so it
                    // stays between 0 and 1 even once the finger passes the view edges.
                    callback?.onProgressChanged(x / measuredWidth)
                }
            }
            ACTION_CANCEL, ACTION_UP -> {
                callback?.onDragEnd()
            }
        }
        // Returning true for every event, DOWN included, keeps the MOVE and UP events of the
        // gesture coming to this listener.
        return true
    }

    fun setProgress(progress: Float) {
        mProgress = progress
        invalidate()
    }

    companion object {
        /**
         * Shared by every instance; the border is inset by half of this value.
         */
        private var strokeWidth = dimen1Dp + dimen0Point5Dp.toFloat() //边框
        private var cornerRadius = dimen6Dp.toFloat() //默认圆角

        fun getCornerRadius(): Float {
            return cornerRadius
        }
    }
}
