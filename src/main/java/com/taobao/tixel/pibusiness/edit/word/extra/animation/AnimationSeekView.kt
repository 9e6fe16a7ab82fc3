/*
 * Shows a horizontal track where the user drags a thumb to set an animation's in, out or loop
 * duration. Durations come from SeekCallback and map linearly onto trackWidth against maxDuration.
 * The in and loop thumbs measure from the left end and the out thumb from the right. refreshState
 * reads the callback and places the three child thumbs. While a thumb is dragged, the shared
 * dragging flag makes getAdjustDuration read the value from thumb positions instead; that value
 * goes back through the seek calls and is drawn as a label. The parent and its inner thumb views
 * share one Paint, Path, RectF and the touch-tracking fields.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import java.text.DecimalFormat

/**
 * 动画时长调节
 */
class AnimationSeekView(context: Context, private var maxDuration: Long, private val callback: SeekCallback) : FrameLayout(context) {

    /**
     * Mode 3 selects the loop thumb and mode 2 the out thumb for labels and values; any other mode
     * falls back to the in thumb. A negative duration from a getter hides that thumb. Thumb type
     * codes passed to onThumbTouched/onThumbReleased are 1 for in, 2 for out and 3 for loop.
     */
    interface SeekCallback {
        fun getMode(): Int
        fun getInDuration(): Long
        fun getOutDuration(): Long
        fun getLoopDuration(): Long
        fun seekIn(duration: Long)
        fun seekOut(duration: Long)
        fun seekLoop(duration: Long)

        fun onThumbTouched(type: Int)
        fun onThumbReleased(type: Int)
    }

    private val inThumb: InSeekThumbView
    private val outThumb: OutSeekThumbView
    private val loopThumb: LoopSeekThumbView

    private var loopMode: Boolean = false;

    /**
     * Shared by all three thumbs: set on a DOWN or MOVE that the thumb accepts, and cleared on
     * release. While it is true, getAdjustDuration reads thumb positions instead of the callback.
     */
    private var dragging: Boolean = false;
    /**
     * Holds rawX rather than x, because x is relative to the thumb, which moves under the finger
     * as its translationX changes.
     */
    private var touchStartX = 0f;
    private var thumbStartTranslation = 0f;
    private val edgeMargin = UiStyles.dimen36dp.toFloat()
    /**
     * Thumbs are laid out at this left margin, so a thumb's centre in parent coordinates is
     * thumbOffset plus translationX plus half its width; onDraw uses exactly that sum to meet the
     * thumbs with the coloured segments.
     */
    private val thumbOffset = edgeMargin - UiStyles.dp8
    /**
     * Derived from the screen width, while onDraw spans measuredWidth minus both margins. Thumb
     * positions and the drawn track agree only when this view is as wide as the screen.
     */
    private var trackWidth = UiStyles.screenWidth - 2 * edgeMargin;

    /**
     * One Paint is mutated by the parent's and every thumb's onDraw, so each draw sets every
     * property it relies on. For example, textAlign stays CENTER once the duration label has been
     * drawn.
     */
    private val mPaint = Paint()

    private val mPath = Path();
    private val mRectF = RectF();

    init {
        setWillNotDraw(false)
        inThumb = InSeekThumbView(context)
        outThumb = OutSeekThumbView(context);
        loopThumb = LoopSeekThumbView(context)

        val outThumbLp = LayoutParams(UiStyles.dimen16dp.toInt(), UiStyles.dp60.toInt())
        outThumbLp.topMargin = UiStyles.dp30.toInt()
        outThumbLp.leftMargin = thumbOffset.toInt()
        // The out thumb is added before the in thumb, so where the two overlap the in thumb is on
        // top and is offered touches first. A DOWN outside its accepted band falls through to the
        // out thumb.
        addView(outThumb, outThumbLp)

        val inThumbLp = LayoutParams(UiStyles.dimen16dp.toInt(), UiStyles.dp60.toInt())
        inThumbLp.topMargin = UiStyles.dp30.toInt()
        inThumbLp.leftMargin = thumbOffset.toInt()
        addView(inThumb, inThumbLp)

        val loopThumbLp = LayoutParams(UiStyles.dimen16dp.toInt(), UiStyles.dimen16dp.toInt())
        loopThumbLp.topMargin = UiStyles.dp30.toInt()
        loopThumbLp.leftMargin = thumbOffset.toInt()
        addView(loopThumb, loopThumbLp)

        // The out thumb starts at the right end, which the positionThumb mapping gives for an out
        // duration of zero.
        outThumb.translationX = trackWidth

        // Defers the first refreshState through ThreadManager instead of calling it inside the
        // constructor.
        ThreadManager.postOnce(2, Runnable { refreshState() })
    }

    /**
     * Only stores the new maximum; thumbs keep their old translation until refreshState runs
     * again.
     */
    fun setMaxDuration(maxDuration: Long) {
        this.maxDuration = maxDuration;
    }

    fun refreshState() {
        val mode = callback.getMode();
        val inDuration = getWordAnimationDurationIn();
        val outDuration = getWordAnimationDurationOut();
        val loopDuration = getWordAnimationDurationLoop();

        // mode 3: loop animation
        loopMode = (mode == 3);
        if (loopMode) {
            // In loop mode the whole view is GONE for a negative loop duration, but the loop thumb
            // is still positioned below.
            if (loopDuration >= 0) {
                loopThumb.translationX = loopDuration.toFloat() / maxDuration * trackWidth;
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            inThumb.visibility = View.INVISIBLE;
            outThumb.visibility = View.INVISIBLE;
            loopThumb.visibility = View.VISIBLE;
            // positionThumb re-applies the same left-anchored mapping and also clamps it to the
            // track, so a duration above maxDuration sits at the right end.
            positionThumb(loopThumb, loopDuration, true);
        } else {
            // The view stays visible if at least one of in or out is non-negative; each thumb is
            // hidden on its own when its value is negative.
            if (inDuration >= 0 || outDuration >= 0) {
                visibility = View.VISIBLE;
                inThumb.visibility = if (inDuration < 0) View.INVISIBLE else View.VISIBLE;
                outThumb.visibility = if (outDuration < 0) View.INVISIBLE else View.VISIBLE;
                positionThumb(inThumb, inDuration, true)
                positionThumb(outThumb, outDuration, false)
            } else {
                visibility = View.INVISIBLE;
            }
            loopThumb.visibility = View.INVISIBLE;
        }
        invalidate()
    }


    /**
     * Maps a duration to a translation along the track. With maxDuration 2,000,000 and trackWidth
     * 300, a left thumb at 500,000 lands at 75, and a right thumb at 500,000 lands at (1 − 0.25) ×
     * 300 = 225. Results are clamped to 0..trackWidth, so a negative left duration sits at 0 and a
     * negative right one at trackWidth.
     */
    private fun positionThumb(view: View, duration: Long, left: Boolean) {
        var position = (duration.toFloat() / maxDuration) * trackWidth;
        if (!left) {
            position = (1 - duration.toFloat() / maxDuration) * trackWidth
        }

        if (position < 0) position = 0.toFloat()
        if (position > trackWidth) position = trackWidth
        view.translationX = position
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The track's vertical position follows the in thumb's top plus a fixed offset, even in
        // loop mode where that thumb is hidden.
        val y = inThumb.y + UiStyles.dimen9dp;

        // 滑动轨迹
        mPaint.color = if (loopMode) UiStyles.colorHex8B8B8B else UiStyles.colorHex252525
        mPaint.strokeWidth = UiStyles.dp2.toFloat()
        canvas.drawLine(edgeMargin, y, measuredWidth - edgeMargin, y, mPaint)
        if (loopMode) {
            mPaint.color = Color.WHITE;
            mPaint.textSize = UiStyles.dp12.toFloat();
            // Labels the left end as fast and the right end as slow: moving left shortens the loop
            // duration.
            canvas.drawText("快", UiStyles.dimen16dp.toFloat(), y + UiStyles.dimenCross, mPaint)
            canvas.drawText("慢", measuredWidth - UiStyles.dimen16dp.toFloat(), y + UiStyles.dimenCross, mPaint)
        } else {
            // Requires a strictly positive value, while refreshState shows the thumb for zero. At
            // zero the thumb is visible but no blue segment is drawn.
            if (getWordAnimationDurationIn() > 0) {
                // 入场
                val endX = inThumb.translationX + inThumb.measuredWidth / 2 + thumbOffset
                if (endX > edgeMargin) {
                    mPaint.setColor(UiStyles.colorHex3D7EFF)
                    canvas.drawLine(edgeMargin, y, endX, y, mPaint)
                }
            }

            if (getWordAnimationDurationOut() > 0) {
                // 退场
                val startX = measuredWidth - edgeMargin
                // Centre of the out thumb; the red segment runs from it to the right end of the
                // track.
                val stopX = outThumb.translationX + outThumb.measuredWidth / 2 + thumbOffset
                if (startX > stopX) {
                    mPaint.setColor(UiStyles.colorHexFB393F)
                    canvas.drawLine(stopX, y, startX, y, mPaint);
                }
            }
        }


        // 时长
        mPaint.setColor(Color.WHITE);
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.textSize = UiStyles.dp12.toFloat();
        val adjustDuration = getAdjustDuration();
        if (adjustDuration >= 0) {
            val duration = formatDuration(adjustDuration)
            var translation = inThumb.translationX
            when (callback.getMode()) {
                3 -> {
                    translation = loopThumb.translationX
                }
                2 -> {
                    translation = outThumb.translationX
                }
            }
            // edgeMargin equals dimen36dp, so with centred text the label sits over the centre of
            // the active thumb. Which thumb is chosen depends on callback.getMode(), not on which
            // thumb is visible or being dragged.
            canvas.drawText(duration, translation + UiStyles.dimen36dp, UiStyles.dp20.toFloat(), mPaint);
        }
    }

    /**
     * Treats durations as millionths of a second and keeps one decimal. 600,000 becomes "0.6s",
     * and 1,250,000 becomes "1.2s" because DecimalFormat rounds half-even by default. The decimal
     * separator follows the default locale.
     */
    private fun formatDuration(duration: Long): String {
        val format = DecimalFormat("0.0")
        return format.format(duration.toFloat() / 1000000) + "s"
    }

    /**
     * While dragging, the value comes from the active thumb's translation. For example, the loop
     * thumb at 90 on a 300 track with maxDuration 2,000,000 gives 600,000, and the out thumb at
     * 225 gives (1 − 0.75) × 2,000,000 = 500,000. Otherwise the callback's stored value is
     * returned unchanged, including negatives.
     */
    private fun getAdjustDuration(): Long {
        if (dragging) {
            var percent = 0f;
            when (callback.getMode()) {
                3 -> {
                    percent = loopThumb.translationX / trackWidth
                }
                2 -> {
                    percent = 1 - outThumb.translationX / trackWidth
                }
                else -> {
                    percent = inThumb.translationX / trackWidth
                }
            }
            return (percent * maxDuration).toLong()
        } else {
            var duration = 0L
            when (callback.getMode()) {
                3 -> {
                    duration = getWordAnimationDurationLoop()
                }
                2 -> {
                    duration = getWordAnimationDurationOut()
                }
                else -> {
                    duration = getWordAnimationDurationIn()
                }
            }
            return duration
        }
    }

    private fun getWordAnimationDurationIn(): Long {
        return callback.getInDuration()
    }

    private fun getWordAnimationDurationLoop(): Long {
        return callback.getLoopDuration()
    }


    private fun getWordAnimationDurationOut(): Long {
        return callback.getOutDuration();
    }

    inner class InSeekThumbView(context: Context) : View(context) {

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Only accepts a DOWN inside a vertical band under this thumb's own handle.
                    // This keeps the in and out thumbs separately grabbable when they share an x
                    // position.
                    if (event.y < UiStyles.dimen35dp && event.y > UiStyles.dimen13dp) {
                        touchStartX = event.rawX;
                        thumbStartTranslation = translationX
                        dragging = true;
                        callback.onThumbTouched(1);
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val offset = event.rawX - touchStartX

                    val translation = offset + thumbStartTranslation

                    translationX = translation
                    // Keeps the in thumb at or left of the out thumb. Because the out translation
                    // is measured from the right, this caps in plus out at maxDuration: with the
                    // in thumb at 150 of 300, the out duration can reach at most half of
                    // maxDuration.
                    if (translationX > outThumb.translationX) {
                        translationX = outThumb.translationX
                    }

                    if (translationX < 0) {
                        translationX = 0f
                    }

                    if (translationX > trackWidth) {
                        translationX = trackWidth;
                    }

                    dragging = true;

                    callback.onThumbTouched(1);
                    // The value sent comes from getAdjustDuration, which chooses its thumb by
                    // callback.getMode().
                    callback.seekIn(getAdjustDuration())
                    this@AnimationSeekView.invalidate()
                }
                else -> {
                    // Covers UP, CANCEL and any other action. dragging is cleared before seekIn,
                    // so the value re-sent here is the callback's current in duration, not the
                    // thumb position.
                    touchStartX = 0f
                    dragging = false;
                    callback.seekIn(getAdjustDuration())
                    callback.onThumbReleased(1);
                }
            }
            return super.onTouchEvent(event)
        }

        /**
         * Draws a dot, a stem, a triangle and a rounded handle in the in colour, with a white
         * chevron pointing right inside the handle.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            mPaint.strokeWidth = UiStyles.dimen1dp.toFloat()
            mPaint.color = UiStyles.colorHex3D7EFF
            mPaint.style = Paint.Style.FILL


            val x = (measuredWidth / 2).toFloat();
            canvas.drawCircle(x, UiStyles.dp2.toFloat(), UiStyles.dp2.toFloat(), mPaint);

            val y = UiStyles.dimenCross.toFloat()
            val bottom = y + UiStyles.dimen13dp
            canvas.drawLine(x, y, x, bottom, mPaint)

            mPath.reset()
            mPath.moveTo(x, bottom)
            mPath.lineTo(x - UiStyles.dimen7dp, bottom + UiStyles.dimen3dp)
            mPath.lineTo(x + UiStyles.dimen7dp, bottom + UiStyles.dimen3dp)
            mPath.close()
            canvas.drawPath(mPath, mPaint)

            mRectF.left = x - UiStyles.dp8
            mRectF.right = x + UiStyles.dp8
            mRectF.top = bottom + UiStyles.dimen3dp
            mRectF.bottom = mRectF.top + UiStyles.dimen16dp
            canvas.drawRoundRect(mRectF, UiStyles.dp2.toFloat(), UiStyles.dp2.toFloat(), mPaint)

            val ly = (mRectF.top + mRectF.bottom) / 2;

            mPaint.color = Color.WHITE
            canvas.drawLine(x - UiStyles.dimenCross, ly, x + UiStyles.dimenCross, ly, mPaint)
            canvas.drawLine(x, ly - UiStyles.dimenCross, x + UiStyles.dimenCross, ly, mPaint)
            canvas.drawLine(x, ly + UiStyles.dimenCross, x + UiStyles.dimenCross, ly, mPaint)
        }
    }

    inner class OutSeekThumbView(context: Context) : View(context) {

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // This band lies lower than the in thumb's, matching the longer stem this
                    // thumb draws before its handle.
                    if (event.y < UiStyles.dimen54dp && event.y > UiStyles.dimen36dp) {
                        touchStartX = event.rawX;
                        thumbStartTranslation = translationX
                        dragging = true;
                        callback.onThumbTouched(2);
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val offset = event.rawX - touchStartX

                    val translation = offset + thumbStartTranslation

                    translationX = translation
                    // Mirror of the in thumb's clamp: the out thumb never passes left of the in
                    // thumb.
                    if (translationX < inThumb.translationX) {
                        translationX = inThumb.translationX
                    }

                    if (translationX < 0) {
                        translationX = 0f
                    }

                    if (translationX > trackWidth) {
                        translationX = trackWidth;
                    }

                    dragging = true;

                    callback.onThumbTouched(2);
                    callback.seekOut(getAdjustDuration())
                    this@AnimationSeekView.invalidate()
                }
                else -> {
                    // As for the in thumb, dragging is cleared first, so seekOut re-sends the
                    // callback's current out duration.
                    touchStartX = 0f
                    dragging = false;
                    callback.seekOut(getAdjustDuration())
                    callback.onThumbReleased(2);
                }
            }
            return super.onTouchEvent(event)
        }

        /**
         * Same shape as the in thumb but with a longer stem, the out colour, and a chevron
         * pointing left.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            mPaint.strokeWidth = UiStyles.dimen1dp.toFloat()
            mPaint.color = UiStyles.colorHexFB393F
            mPaint.style = Paint.Style.FILL

            val x = (measuredWidth / 2).toFloat();
            canvas.drawCircle(x, UiStyles.dp2.toFloat(), UiStyles.dp2.toFloat(), mPaint);

            val y = UiStyles.dimenCross.toFloat()
            val bottom = y + UiStyles.dimen32dp
            canvas.drawLine(x, y, x, bottom, mPaint)

            mPath.reset()
            mPath.moveTo(x, bottom)
            mPath.lineTo(x - UiStyles.dimen7dp, bottom + UiStyles.dimen3dp)
            mPath.lineTo(x + UiStyles.dimen7dp, bottom + UiStyles.dimen3dp)
            mPath.close()
            canvas.drawPath(mPath, mPaint)

            mRectF.left = x - UiStyles.dp8
            mRectF.right = x + UiStyles.dp8
            mRectF.top = bottom + UiStyles.dimen3dp
            mRectF.bottom = mRectF.top + UiStyles.dimen16dp
            canvas.drawRoundRect(mRectF, UiStyles.dp2.toFloat(), UiStyles.dp2.toFloat(), mPaint)

            val ly = (mRectF.top + mRectF.bottom) / 2;

            mPaint.color = Color.WHITE
            canvas.drawLine(x - UiStyles.dimenCross, ly, x + UiStyles.dimenCross, ly, mPaint)
            canvas.drawLine(x, ly - UiStyles.dimenCross, x - UiStyles.dimenCross, ly, mPaint)
            canvas.drawLine(x, ly + UiStyles.dimenCross, x - UiStyles.dimenCross, ly, mPaint)
        }
    }

    inner class LoopSeekThumbView(context: Context) : View(context) {

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                // Unlike the other thumbs, the loop thumb accepts a DOWN anywhere on itself and
                // does not call onThumbTouched until the first MOVE.
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.rawX;
                    thumbStartTranslation = translationX
                    dragging = true;
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    val offset = event.rawX - touchStartX

                    val translation = offset + thumbStartTranslation

                    // Only clamped to the track; no other thumb limits it.
                    translationX = translation

                    if (translationX < 0) {
                        translationX = 0f
                    }

                    if (translationX > trackWidth) {
                        translationX = trackWidth;
                    }

                    dragging = true;

                    callback.onThumbTouched(3);
                    callback.seekLoop(getAdjustDuration())
                    this@AnimationSeekView.invalidate()
                }
                else -> {
                    // On release the loop thumb reports touched, then the value, then released.
                    // Because dragging is already false, the value is the callback's current loop
                    // duration.
                    dragging = false;
                    callback.onThumbTouched(3);
                    touchStartX = 0f
                    callback.seekLoop(getAdjustDuration())
                    callback.onThumbReleased(3);
                }
            }
            return super.onTouchEvent(event)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            mPaint.color = Color.WHITE
            mPaint.style = Paint.Style.FILL

            // A filled white circle whose radius is half the view's width.
            canvas.drawCircle(measuredWidth.toFloat() / 2, measuredHeight.toFloat() / 2, (measuredWidth.toFloat() / 2), mPaint)
        }
    }
}
