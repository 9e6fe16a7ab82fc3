/*
 * A horizontal seek bar for a word animation's duration: two thumbs set the in and out durations,
 * and a single thumb sets the loop duration when the animation type is 3. updateState reads the
 * type and durations from the callback and places the thumbs. While a thumb is dragged, its
 * translationX is turned back into a duration and reported to the callback, and the parent is
 * redrawn. The parent's onDraw paints the track, the coloured in and out segments, and the
 * duration label. The three thumbs and the parent share one Paint, Path and RectF, and one set of
 * drag fields.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.thread.ThreadUtils
import java.text.DecimalFormat

/**
 * The bar's own onDraw paints the track under the thumbs. Each thumb moves only by translationX
 * from a shared left margin, so a thumb's position along the track is its translationX, from 0 to
 * trackLength.
 */
class AnimationSeekView(
    context: Context,
    private var maxDuration: Long,
    private val callback: AnimationSeekCallback) : FrameLayout(context) {

    /**
     * The type is read as 2 for out, 3 for loop and anything else for in. The drag and release
     * callbacks receive 1, 2 or 3 for the in, out or loop thumb. A negative duration is treated as
     * meaning that part is absent.
     */
    interface AnimationSeekCallback {
        fun getWordAnimationType(): Int
        fun getWordAnimationDurationIn(): Long
        fun getWordAnimationDurationOut(): Long
        fun getWordAnimationDurationLoop(): Long

        fun onInSeekDuration(duration: Long)
        fun onOutSeekDuration(duration: Long)
        fun onLoopSeekDuration(duration: Long)

        fun onSeekDragging(type: Int)
        fun onSeekReleased(type: Int)
    }

    /**
     * These thumbs are built before the Paint and drag fields below are initialised. That works
     * only because their constructors touch none of them; only onDraw and onTouchEvent do.
     */
    private val inSeekThumb: InSeekThumbView = InSeekThumbView(context)
    private val outSeekThumb: OutSeekThumbView = OutSeekThumbView(context)
    private val loopSeekThumb: LoopSeekThumbView = LoopSeekThumbView(context)

    /**
     * The in thumb is a vertical stem with an arrow and a rounded handle. A plus-like mark on the
     * handle points right, while the out thumb's points left.
     */
    inner class InSeekThumbView(context: Context) : View(context) {
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val paint = mPaint
            paint.strokeWidth = ThemeConstants.dimen1Dp.toFloat()
            paint.color = ThemeConstants.color3A92FF
            paint.style = Paint.Style.FILL
            // Integer division of measuredWidth happens before the float conversion, so an odd
            // width centres half a pixel to the left.
            val centerX = (measuredWidth / 2).toFloat()
            // 指示器
            canvas.drawCircle(centerX, ThemeConstants.dp2.toFloat(), ThemeConstants.dp2.toFloat(), paint)
            canvas.drawLine(centerX, ThemeConstants.spacing.toFloat(), centerX, ThemeConstants.spacing.toFloat() + ThemeConstants.dimen13Dp, paint)
            // 箭头
            val length = ThemeConstants.dimen3Dp
            val mPath = mPath
            mPath.reset()
            mPath.moveTo(centerX, ThemeConstants.spacing.toFloat() + ThemeConstants.dimen13Dp)
            mPath.lineTo(centerX - ThemeConstants.dimen7Dp, ThemeConstants.spacing.toFloat() + ThemeConstants.dimen13Dp + length)
            mPath.lineTo(centerX + ThemeConstants.dimen7Dp, ThemeConstants.spacing.toFloat() + ThemeConstants.dimen13Dp + length)
            mPath.close()
            canvas.drawPath(mPath, paint)
            // 指示圆角矩形
            val mRectF = mRectF
            mRectF.left = centerX - ThemeConstants.dp8
            mRectF.right = centerX + ThemeConstants.dp8
            mRectF.top = ThemeConstants.spacing.toFloat() + ThemeConstants.dimen13Dp + length
            mRectF.bottom = mRectF.top + ThemeConstants.iconSize
            canvas.drawRoundRect(mRectF, ThemeConstants.dp2.toFloat(), ThemeConstants.dp2.toFloat(), paint)
            // 符号
            paint.color = Color.WHITE
            val midY = (mRectF.top + mRectF.bottom) / 2
            canvas.drawLine(centerX - ThemeConstants.spacing , midY, centerX + ThemeConstants.spacing, midY, paint)
            canvas.drawLine(centerX, midY - ThemeConstants.spacing, centerX + ThemeConstants.spacing, midY, paint)
            canvas.drawLine(centerX, midY + ThemeConstants.spacing, centerX + ThemeConstants.spacing, midY, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val y = event.y
                    // A down is claimed only when its y lies strictly between dimen13Dp and
                    // dimen35Dp. Any other down falls through to the default View handling, so
                    // touches elsewhere on the tall thumb do not start a drag.
                    if (y >= ThemeConstants.dimen35Dp || y <= ThemeConstants.dimen13Dp) {
                        return super.onTouchEvent(event)
                    }
                    dragStartX = event.rawX
                    thumbStartTranslation = translationX
                    dragging = true
                    callback.onSeekDragging(1)
                    // Returning true on the down makes this view the target for the rest of the
                    // gesture, so the MOVE and UP events below reach it.
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    // rawX is in screen coordinates and does not shift as translationX moves the
                    // view. The offset from the down point is added to the translation the thumb
                    // had at the down.
                    var distanceX = event.rawX - dragStartX
                    var newX = distanceX + thumbStartTranslation
                    // The out-thumb clamp runs first, then the clamp to 0..trackLength. If the out
                    // thumb sits past the track end, the track-end limit still wins.
                    if (newX > outSeekThumb.translationX) {
                        newX = outSeekThumb.translationX
                    }
                    if (newX < 0) {
                        newX = 0f
                    }
                    if (newX > trackLength) {
                        newX = trackLength.toFloat()
                    }
                    translationX = newX
                    dragging = true
                    callback.onSeekDragging(1)
                    // While dragging is true, getAdjustedDuration derives the value from this
                    // thumb's new position, not from the callback.
                    callback.onInSeekDuration(getAdjustedDuration())
                    this@AnimationSeekView.invalidate()
                }
                else -> {
                    // This branch catches UP, CANCEL and every other action, so each one ends the
                    // drag and reports the final duration.
                    dragging = false
                    dragStartX = 0f
                    // By now dragging is false, so getAdjustedDuration returns the callback's
                    // stored duration, not one derived from the thumb position.
                    callback.onInSeekDuration(getAdjustedDuration())
                    callback.onSeekReleased(1)
                }
            }
            return super.onTouchEvent(event)
        }

    }

    inner class OutSeekThumbView(context: Context) : View(context) {
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val paint = mPaint
            paint.strokeWidth = ThemeConstants.dimen1Dp.toFloat()
            paint.color = ThemeConstants.colorFB393F
            paint.style = Paint.Style.FILL
            val centerX = (measuredWidth / 2).toFloat()
            // 指示器
            canvas.drawCircle(centerX, ThemeConstants.dp2.toFloat(), ThemeConstants.dp2.toFloat(), paint)
            canvas.drawLine(centerX, ThemeConstants.spacing.toFloat(), centerX, ThemeConstants.spacing.toFloat() + ThemeConstants.dimen32Dp, paint)
            // 箭头
            val length = ThemeConstants.dimen3Dp
            val mPath = mPath
            mPath.reset()
            mPath.moveTo(centerX, ThemeConstants.spacing.toFloat() + ThemeConstants.dimen32Dp)
            mPath.lineTo(centerX - ThemeConstants.dimen7Dp, ThemeConstants.spacing.toFloat() + ThemeConstants.dimen32Dp + length)
            mPath.lineTo(centerX + ThemeConstants.dimen7Dp, ThemeConstants.spacing.toFloat() + ThemeConstants.dimen32Dp + length)
            mPath.close()
            canvas.drawPath(mPath, paint)
            // 指示圆角矩形
            val mRectF = mRectF
            mRectF.left = centerX - ThemeConstants.dp8
            mRectF.right = centerX + ThemeConstants.dp8
            mRectF.top = ThemeConstants.spacing.toFloat() + ThemeConstants.dimen32Dp + length
            mRectF.bottom = mRectF.top + ThemeConstants.iconSize
            canvas.drawRoundRect(mRectF, ThemeConstants.dp2.toFloat(), ThemeConstants.dp2.toFloat(), paint)
            // 符号
            paint.color = Color.WHITE
            val midY = (mRectF.top + mRectF.bottom) / 2
            canvas.drawLine(centerX - ThemeConstants.spacing , midY, centerX + ThemeConstants.spacing, midY, paint)
            canvas.drawLine(centerX, midY - ThemeConstants.spacing, centerX - ThemeConstants.spacing, midY, paint)
            canvas.drawLine(centerX, midY + ThemeConstants.spacing, centerX - ThemeConstants.spacing, midY, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val y = event.y
                    // The out thumb's stem is longer (dimen32Dp instead of dimen13Dp), so its
                    // handle sits lower and its touch band is shifted down to between dimen36Dp
                    // and dimen54Dp.
                    if (y >= ThemeConstants.dimen54Dp || y <= ThemeConstants.dimen36Dp) {
                        return super.onTouchEvent(event)
                    }
                    dragStartX = event.rawX
                    thumbStartTranslation = translationX
                    dragging = true
                    callback.onSeekDragging(2)
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    var distanceX = event.rawX - dragStartX
                    var newX = distanceX + thumbStartTranslation
                    // The out thumb cannot move left of the in thumb, mirroring the in thumb's
                    // limit. Together they keep in ≤ out along the track.
                    if (newX < inSeekThumb.translationX) {
                        newX = inSeekThumb.translationX
                    }
                    if (newX < 0) {
                        newX = 0f
                    }
                    if (newX > trackLength) {
                        newX = trackLength.toFloat()
                    }
                    translationX = newX
                    dragging = true
                    callback.onSeekDragging(2)
                    callback.onOutSeekDuration(getAdjustedDuration())
                    this@AnimationSeekView.invalidate()
                }
                else -> {
                    dragging = false
                    dragStartX = 0f
                    callback.onOutSeekDuration(getAdjustedDuration())
                    callback.onSeekReleased(2)
                }
            }
            return super.onTouchEvent(event)
        }

    }

    /**
     * The loop thumb is a plain white circle. Unlike the other two, it accepts a down anywhere on
     * itself and does not call onSeekDragging on the down.
     */
    inner class LoopSeekThumbView(context: Context) : View(context) {
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val paint = mPaint
            paint.color = Color.WHITE
            paint.style = Paint.Style.FILL
            canvas.drawCircle(measuredWidth / 2f, measuredHeight / 2f, measuredWidth / 2f, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dragStartX = event.rawX
                    thumbStartTranslation = translationX
                    dragging = true
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    var distanceX = event.rawX - dragStartX
                    var newX = distanceX + thumbStartTranslation
                    if (newX < 0) {
                        newX = 0f
                    }
                    if (newX > trackLength) {
                        newX = trackLength.toFloat()
                    }
                    translationX = newX
                    dragging = true
                    callback.onSeekDragging(3)
                    callback.onLoopSeekDuration(getAdjustedDuration())
                    this@AnimationSeekView.invalidate()
                }
                else -> {
                    dragging = false
                    callback.onSeekDragging(3)
                    dragStartX = 0f
                    callback.onLoopSeekDuration(getAdjustedDuration())
                    callback.onSeekReleased(3)
                }
            }
            return super.onTouchEvent(event)
        }
    }

    /**
     * These three objects are shared by every onDraw in the bar and its thumbs. Each drawer sets
     * the colour and style it needs, but textAlign is only ever set to CENTER by the parent.
     */
    private val mPaint = Paint()
    private val mPath = Path()
    private val mRectF = RectF()

    /**
     * One set of drag fields serves all three thumbs, so they always describe the thumb that last
     * received a down.
     */
    private var dragging = false
    private var dragStartX = 0f
    private var thumbStartTranslation = 0f
    private var loopMode = false

    private val edgeMargin = ThemeConstants.dimen36Dp
    private val thumbLeftOffset = edgeMargin - ThemeConstants.dp8
    /**
     * The track length is taken from the screen width, not from the measured width. Positions
     * assume the bar spans the screen minus edgeMargin on each side.
     */
    private var trackLength = ThemeConstants.screenWidth - (2 * edgeMargin)

    /**
     * This block must stay below the fields above, because Kotlin runs initialisers in textual
     * order and trackLength is read here.
     */
    init {
        setWillNotDraw(false)
        val lp1 = FrameLayout.LayoutParams(ThemeConstants.iconSize, ThemeConstants.dp60)
        lp1.topMargin = ThemeConstants.dp30
        lp1.leftMargin = thumbLeftOffset.toInt()
        // The out thumb is added before the in thumb, so the in thumb is drawn on top and is
        // offered touches first where the two overlap.
        addView(outSeekThumb, lp1)
        val lp2 = FrameLayout.LayoutParams(ThemeConstants.iconSize, ThemeConstants.dp60)
        lp2.topMargin = ThemeConstants.dp30
        lp2.leftMargin = thumbLeftOffset.toInt()
        addView(inSeekThumb, lp2)
        val lp3 = FrameLayout.LayoutParams(ThemeConstants.iconSize, ThemeConstants.iconSize)
        lp3.topMargin = ThemeConstants.dp30
        lp3.leftMargin = thumbLeftOffset.toInt()
        addView(loopSeekThumb, lp3)
        // The out thumb starts at the right end of the track, which is the position for a zero out
        // duration.
        outSeekThumb.translationX = trackLength.toFloat()
        ThreadUtils.post(2, SeekViewRefresher(this))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The track is drawn dimen9Dp below the top of the in thumb, so it follows the thumbs' top
        // margin.
        val lineY = inSeekThumb.y + ThemeConstants.dimen9Dp
        val paint = mPaint
        paint.color = if (loopMode) ThemeConstants.color8B8B8B else ThemeConstants.color252525
        paint.strokeWidth = ThemeConstants.dp2.toFloat()
        canvas.drawLine(edgeMargin.toFloat(), lineY, measuredWidth.toFloat() - edgeMargin, lineY, paint)
        if (loopMode) {
            paint.color = Color.WHITE
            paint.textSize = ThemeConstants.dp12.toFloat()
            // In loop mode, the two labels are drawn near the left and right ends of the track.
            canvas.drawText("快", ThemeConstants.iconSize.toFloat(), lineY + ThemeConstants.spacing, paint)
            canvas.drawText("慢", measuredWidth - ThemeConstants.iconSize.toFloat(), lineY + ThemeConstants.spacing, paint)
        } else {
            // 入场线
            if (getWordAnimationDurationIn() > 0) {
                // This is the in thumb's centre in the bar's coordinates: translation, plus half
                // the thumb width, plus the thumbs' left margin. The blue segment runs from the
                // track start to that point.
                val distance = inSeekThumb.translationX + (inSeekThumb.measuredWidth / 2) + thumbLeftOffset
                if (distance > edgeMargin) {
                    paint.color = ThemeConstants.color3A92FF
                    canvas.drawLine(edgeMargin.toFloat(), lineY, distance, lineY, paint)
                }
            }
            // 出场线
            if (getWordAnimationDurationOut() > 0) {
                val endX = measuredWidth - edgeMargin
                // The red segment runs from the out thumb's centre to the track end. It is drawn
                // only when the centre is left of that end.
                val distance = outSeekThumb.translationX + (outSeekThumb.measuredWidth / 2) + thumbLeftOffset
                if (endX > distance) {
                    paint.color = ThemeConstants.colorFB393F
                    canvas.drawLine(distance, lineY, endX.toFloat(), lineY, paint)
                }
            }
        }
        // 长度
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = ThemeConstants.dp12.toFloat()
        // A negative duration means there is nothing to show, so no label is drawn.
        val adjustDuration = getAdjustedDuration()
        if (adjustDuration >= 0) {
            val duration = formatDuration(adjustDuration)
            val translationValue = when (callback.getWordAnimationType()) {
                2 -> {
                    outSeekThumb.translationX
                }
                3 -> {
                    loopSeekThumb.translationX
                }
                else -> {
                    inSeekThumb.translationX
                }
            }
            // The label is centred (textAlign CENTER) at dimen36Dp plus the active thumb's
            // translation, which is the same value as edgeMargin plus that translation.
            canvas.drawText(duration, ThemeConstants.dimen36Dp + translationValue, ThemeConstants.dp20.toFloat(), mPaint)
        }
    }

    /**
     * Only the field changes here. The thumbs keep their old positions until updateState is called
     * again.
     */
    fun setMaxDuration(duration: Long) {
        maxDuration = duration
    }

    fun updateState() {
        val type = callback.getWordAnimationType()
        val inDuration = getWordAnimationDurationIn()
        val outDuration = getWordAnimationDurationOut()
        val loopDuration = getWordAnimationDurationLoop()
        loopMode = type == 3
        if (loopMode) {
            // In loop mode, a negative loop duration hides the whole bar with GONE. Otherwise the
            // in and out thumbs are hidden and only the loop thumb shows.
            if (loopDuration >= 0) {
                loopSeekThumb.translationX = (loopDuration.toFloat() / maxDuration) * trackLength
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            inSeekThumb.visibility = View.INVISIBLE
            outSeekThumb.visibility = View.INVISIBLE
            loopSeekThumb.visibility = View.VISIBLE
            updateThumbTranslation(loopSeekThumb, loopDuration, true)
        } else {
            // With both the in and out durations negative, the bar becomes INVISIBLE and the thumb
            // positions are left unchanged. Otherwise each thumb is shown only if its own duration
            // is not negative.
            if (inDuration < 0 && outDuration < 0) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                inSeekThumb.visibility = if (inDuration < 0) View.INVISIBLE else View.VISIBLE
                outSeekThumb.visibility = if (outDuration < 0) View.INVISIBLE else View.VISIBLE
                updateThumbTranslation(inSeekThumb, inDuration, true)
                updateThumbTranslation(outSeekThumb, outDuration, false)
            }
            loopSeekThumb.visibility = View.INVISIBLE
        }
        invalidate()
    }

    /**
     * Maps a duration onto the track: from the left for in and loop, from the right for out. For
     * example, with maxDuration 2,000,000, out 500,000 and trackLength 600, the fraction is 0.25
     * and the translation is 0.75 × 600 = 450. A duration above maxDuration is clamped to the
     * track end.
     */
    private fun updateThumbTranslation(thumbView: View, duration: Long, forwardDirection: Boolean) {
        val fraction = duration.toFloat() / maxDuration
        var translation = if (forwardDirection) {
            fraction * trackLength
        } else {
            (1 - fraction) * trackLength
        }
        if (translation < 0) {
            translation = 0f
        }
        if (translation > trackLength) {
            translation = trackLength.toFloat()
        }
        thumbView.translationX = translation
    }

    /**
     * The value is divided by 1,000,000 and rounded to one decimal, so 1,500,000 becomes "1.5s"
     * and 40,000 becomes "0.0s".
     */
    private fun formatDuration(duration: Long): String {
        val df = DecimalFormat("0.0")
        return "${df.format(duration.toFloat() / 1000000)}s"
    }

    // 动画类型：2 出场，3 循环，其他为入场
    private fun getAdjustedDuration(): Long {
        // During a drag, the duration is read back from the thumb position, reversing
        // updateThumbTranslation. For the in thumb, with maxDuration 2,000,000, trackLength 600
        // and translationX 150, it gives 500,000. For the out thumb at 450, it gives 2,000,000 ×
        // (1 − 0.75) = 500,000. The type chosen is the callback's current type, not the thumb
        // being dragged.
        if (dragging) {
            return when(callback.getWordAnimationType()) {
                2 -> {
                    (maxDuration * (1 - outSeekThumb.translationX / trackLength)).toLong()
                }
                3 -> {
                    (maxDuration * (loopSeekThumb.translationX / trackLength)).toLong()
                }
                else -> {
                    (maxDuration * (inSeekThumb.translationX / trackLength)).toLong()
                }
            }
        }
        // When no drag is active, the callback's stored duration for the current type is returned
        // unchanged.
        return when(callback.getWordAnimationType()) {
            2 -> {
                getWordAnimationDurationOut()
            }
            3 -> {
                getWordAnimationDurationLoop()
            }
            else -> {
                getWordAnimationDurationIn()
            }
        }
    }

    private fun getWordAnimationDurationIn(): Long = callback.getWordAnimationDurationIn()

    private fun getWordAnimationDurationOut(): Long = callback.getWordAnimationDurationOut()

    private fun getWordAnimationDurationLoop(): Long = callback.getWordAnimationDurationLoop()
}
