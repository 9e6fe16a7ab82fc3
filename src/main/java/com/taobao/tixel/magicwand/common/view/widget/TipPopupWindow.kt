/*
 * Shows a white bubble tip placed above an anchor view, with a small triangle pointing at the
 * anchor. The popup owns one TipLayerView as its content. showAt measures that view, chooses
 * whether the triangle sits at the left, centre or right so the bubble stays on screen, and
 * offsets the popup to match. TipLayerView paints the rounded bubble and the triangle before its
 * text, using the location and direction fields that showAt and setTriangleDirection set. Set the
 * text, direction and vertical offset before calling showAt, because showAt measures the content
 * at that moment.
 */
package com.taobao.tixel.magicwand.common.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class TipPopupWindow(context: Context) : PopupWindow(context) {
    init {
        // An empty ColorDrawable is transparent, so only the shapes painted in onDraw show around
        // the text.
        setBackgroundDrawable(ColorDrawable())
        // Focusable, so the popup takes input focus and the back key can dismiss it.
        isFocusable = true
    }

    private val tipLayer = TipLayerView(context)

    /**
     * Extra vertical shift in pixels added to the computed position; a positive value moves the
     * tip down.
     */
    private var mOffsetY = 0

    fun showAt(view: View?) {
        if (null == view) {
            return
        }
        contentView = tipLayer
        val xy = IntArray(2)
        view.getLocationOnScreen(xy)
        // A MeasureSpec of 0 is UNSPECIFIED, so the content measures to the natural size of its
        // text and padding.
        contentView.measure(0, 0)
        // Centred case: content 200 px wide over a 100 px anchor gives an offset of -50, which
        // lines up both centres.
        var offset = -(contentView.measuredWidth - view.measuredWidth) / 2
        tipLayer.setTriangleLocation(2)
        // Keep the tip inside the left screen edge
        if (xy[0] + view.measuredWidth / 2 - contentView.measuredWidth / 2 < 0) {
            tipLayer.setTriangleLocation(1)
            // onDraw puts the left triangle's centre at measuredHeight / 2 + TRIANGLE_SIZE / 2
            // from the bubble's left edge, and this offset moves that point onto the anchor's
            // centre.
            offset = view.measuredWidth / 2 - contentView.measuredHeight / 2 - TRIANGLE_SIZE / 2
        }

        // Keep the tip inside the right screen edge
        if (xy[0] + view.measuredWidth / 2 + contentView.measuredWidth / 2>ThemeConstants.screenWidth) {
            tipLayer.setTriangleLocation(3)
            // Mirrors the left case. With content 200 wide and 40 high, an anchor 100 wide and
            // TRIANGLE_SIZE 20, the offset is -(200 - 50 - 20 - 10) = -120, so the triangle centre
            // at 170 lands 50 px from the anchor's left edge. This check runs last, so it wins
            // when both edges overflow.
            offset = -(contentView.measuredWidth - view.measuredWidth / 2 - contentView.measuredHeight / 2 - TRIANGLE_SIZE / 2)
        }
        // A drop-down starts at the anchor's bottom edge; subtracting both heights moves the
        // bubble's bottom up to the anchor's top, and mOffsetY then shifts it.
        showAsDropDown(view, offset,
            -contentView.measuredHeight - view.measuredHeight + mOffsetY)
    }

    fun setOffsetY(offsetY: Int) {
        mOffsetY = offsetY
    }

    fun setText(text: String) {
        tipLayer.text = text
    }

    fun setTriangleDirection(state: Int) {
        tipLayer.setTriangleDirection(state)
    }

    /**
     * Text view that draws its own bubble, leaving a strip of TRIANGLE_SIZE at the bottom or top
     * for the triangle.
     */
    class TipLayerView(context: Context) : AppCompatTextView(context) {

        private val mPaint: Paint
        // 1 = left, 2 = center, 3 = right
        private var triangleLocation: Int = 2
        // 2 = triangle below the bubble, otherwise above it
        private var triangleDirection: Int = 2
        private val mPath: Path

        init {
            mPaint = Paint()
            mPaint.color = Color.WHITE
            mPaint.style = Paint.Style.FILL
            mPaint.isAntiAlias = true

            mPath = Path()

            // The bottom padding is larger than the top so the text stays clear of the triangle
            // strip when the triangle sits below.
            setPadding(ThemeConstants.dp12,
                ThemeConstants.dp8,
                ThemeConstants.dp12,
                ThemeConstants.dimen18Dp)
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            gravity = Gravity.CENTER_HORIZONTAL

        }

        /**
         * Width of the current text's bounds plus dp24, which matches the left and right dp12
         * padding together.
         */
        fun getTextWidth(): Int {
            val bounds = Rect()
            paint.getTextBounds(text.toString(), 0, text.length, bounds)
            return bounds.width() + ThemeConstants.dp24
        }

        override fun onDraw(canvas: Canvas?) {
            if (triangleDirection == 2) {
                // With the triangle below, the bubble stops TRIANGLE_SIZE short of the bottom so
                // the triangle can fill that strip.
                canvas?.drawRoundRect(0f, 0f, measuredWidth.toFloat(),
                    measuredHeight.toFloat() - TRIANGLE_SIZE,
                    ThemeConstants.dp12.toFloat(),
                    ThemeConstants.dp12.toFloat(), mPaint)
            } else {
                canvas?.drawRoundRect(0f, TRIANGLE_SIZE.toFloat(), measuredWidth.toFloat(),
                    measuredHeight.toFloat(),
                    ThemeConstants.dp12.toFloat(),
                    ThemeConstants.dp12.toFloat(), mPaint)
                // With the triangle on top, the larger padding moves to the top so the text sits
                // below the triangle.
                setPadding(ThemeConstants.dp12, ThemeConstants.dp20,
                    ThemeConstants.dp12, ThemeConstants.dimen6Dp)
            }

            mPath.reset()
            var p1x = 0f
            var p2x = 0f
            var p3x = 0f
            var p3y = 0f
            if (triangleDirection == 2) {
                if (triangleLocation == 1) {
                    // The left and right placements inset the triangle by half the view height
                    // from the edge, the same inset that showAt uses in its edge offsets.
                    p1x = (measuredHeight / 2).toFloat()
                    p2x = (measuredHeight / 2 + TRIANGLE_SIZE).toFloat()
                    p3x = (measuredHeight / 2 + TRIANGLE_SIZE / 2).toFloat()
                } else if (triangleLocation == 2) {
                    p1x = (measuredWidth / 2 - TRIANGLE_SIZE / 2).toFloat()
                    p2x = (measuredWidth / 2 + TRIANGLE_SIZE / 2).toFloat()
                    p3x = (measuredWidth / 2).toFloat()
                } else if (triangleLocation == 3) {
                    p1x = (measuredWidth - measuredHeight / 2 - TRIANGLE_SIZE).toFloat()
                    p2x = (measuredWidth - measuredHeight / 2).toFloat()
                    p3x = (measuredWidth - measuredHeight / 2 - TRIANGLE_SIZE / 2).toFloat()
                }
                // The base runs along the bubble's bottom edge, and the apex sits dp2 above the
                // view's bottom, pointing down.
                mPath.moveTo(p1x, (measuredHeight - TRIANGLE_SIZE).toFloat())
                mPath.lineTo(p2x, (measuredHeight - TRIANGLE_SIZE).toFloat())
                p3y = (measuredHeight - ThemeConstants.dp2).toFloat()
            } else {
                if (triangleLocation == 2) {
                    p1x = (measuredWidth / 2 - TRIANGLE_SIZE / 2).toFloat()
                    p2x = (measuredWidth / 2).toFloat()
                    p3x = (measuredWidth / 2 + TRIANGLE_SIZE / 2).toFloat()
                } else if (triangleLocation == 1) {
                    p1x = (measuredHeight / 2).toFloat()
                    p2x = (measuredHeight / 2 + TRIANGLE_SIZE / 2).toFloat()
                    p3x = (measuredHeight / 2 + TRIANGLE_SIZE).toFloat()
                } else if (triangleLocation == 3) {
                    p1x = (measuredWidth - measuredHeight / 2 - TRIANGLE_SIZE).toFloat()
                    p2x = (measuredWidth - measuredHeight / 2 - TRIANGLE_SIZE / 2).toFloat()
                    p3x = (measuredWidth - measuredHeight / 2).toFloat()
                }
                // The path runs from the left of the base up to the apex dp2 from the top, then
                // back to the base, so here p2 is the apex instead of p3.
                mPath.moveTo(p1x, TRIANGLE_SIZE.toFloat())
                mPath.lineTo(p2x, ThemeConstants.dp2.toFloat())
                p3y = TRIANGLE_SIZE.toFloat()
            }
            mPath.lineTo(p3x, p3y)
            mPath.close()
            canvas?.drawPath(mPath, mPaint)
            // Called last so the text paints over the bubble.
            super.onDraw(canvas)
        }

        fun setTriangleDirection(state: Int) {
            this.triangleDirection = state
            invalidate()
        }

        fun setTriangleLocation(location: Int) {
            this.triangleLocation = location
            invalidate()
        }
    }

    companion object {
        /**
         * Serves as the triangle's base width and height, and as the strip the bubble leaves free
         * for it.
         */
        private val TRIANGLE_SIZE = ThemeConstants.dimen10Dp
    }

}
