/*
 * Shows a text tip in a white rounded bubble with a small triangular arrow, placed above an anchor
 * view. TipLayerView is the content: it paints the bubble and arrow itself before its text, with
 * the arrow's side set by triangleDirection and its horizontal slot by triangleLocation.
 * showAtAnchor measures that view, picks a centred, left or right arrow so the tip lines up with
 * the anchor's centre without the bubble leaving the screen, then shows it. setText and setOffsetY
 * must be called before showAtAnchor for the measurement and position to use them.
 */
package com.taobao.tixel.piuikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.taobao.tixel.pifoundation.util.style.UiStyles

class TipPopupWindow(context: Context) : PopupWindow(context) {

    private var mOffsetY = 0

    private val layerView: TipLayerView

    init {
        // Gives the window a background drawable, which ColorDrawable leaves transparent by
        // default.
        setBackgroundDrawable(ColorDrawable())
        isFocusable = true

        layerView = TipLayerView(context)
    }

    companion object {

        /**
         * Arrow base width and height in pixels, shared by the drawing code and the offset maths
         * in showAtAnchor.
         */
        private val arrowSize = UiStyles.dimen10dp
    }

    class TipLayerView(context: Context) : AppCompatTextView(context) {

        /**
         * 2 puts the arrow under the bubble pointing down; any other value puts it above pointing
         * up.
         */
        private var triangleDirection = 2
        // 箭头位置：1 左，2 中，3 右
        private var triangleLocation = 2
        private val mPaint = Paint()
        private val mPath: Path

        init {
            mPaint.color = Color.WHITE
            mPaint.style = Paint.Style.FILL//充满
            mPaint.isAntiAlias = true// 设置画笔的锯齿效果
            mPath = Path()
            // Bottom padding is larger than top to leave room for the downward arrow of the
            // default direction.
            setPadding(
                UiStyles.dp12,
                UiStyles.dp8,
                UiStyles.dp12,
                UiStyles.dimen18dp
            )
            setTextColor(Color.BLACK)
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 14.0F)
            gravity = Gravity.CENTER_HORIZONTAL
        }


        /**
         * Measured with the text paint, plus 12dp padding on each side.
         */
        val textWidth: Int
            get() {
                val rect = Rect()
                paint.getTextBounds(text.toString(), 0, text.length, rect)
                return rect.width() + UiStyles.dp24
            }

        override fun onDraw(canvas: Canvas?) {
            // For a downward arrow the bubble fills all but the bottom arrowSize strip; otherwise
            // it fills all but the top strip, and padding is swapped so the text clears the arrow
            // above.
            if (triangleDirection == 2) {
                canvas?.drawRoundRect(
                    0f, 0f, measuredWidth.toFloat(),
                    measuredHeight.toFloat() - arrowSize,
                    UiStyles.dp12.toFloat(), UiStyles.dp12.toFloat(), mPaint
                )
            } else {
                canvas?.drawRoundRect(
                    0f, arrowSize.toFloat(),
                    measuredWidth.toFloat(),
                    measuredHeight.toFloat(),
                    UiStyles.dp12.toFloat(), UiStyles.dp12.toFloat(), mPaint
                )

                setPadding(
                    UiStyles.dp12,
                    UiStyles.dp20,
                    UiStyles.dp12,
                    UiStyles.dimen6dp
                )
            }
            mPath.reset()

            var pointFirstX = 0f
            var pointSecondX = 0f
            var pointThirdX = 0f
            if (triangleDirection == 2) {
                when (triangleLocation) {
                    1 -> {
                        // Left slot: the arrow starts half the view height in from the left edge,
                        // e.g. height 80 and arrowSize 20 give a base from 40 to 60 with the tip
                        // at 50; the right slot mirrors it, so width 200 gives 140 to 160, tip
                        // 150. Any other location leaves all three x at 0.
                        pointFirstX = (measuredHeight / 2).toFloat()
                        pointSecondX = (measuredHeight / 2 + arrowSize).toFloat()
                        pointThirdX = (measuredHeight / 2 + arrowSize / 2).toFloat()
                    }
                    2 -> {
                        pointFirstX = (measuredWidth / 2 - arrowSize / 2).toFloat()
                        pointSecondX = (measuredWidth / 2 + arrowSize / 2).toFloat()
                        pointThirdX = (measuredWidth / 2).toFloat()
                    }
                    3 -> {
                        pointFirstX = (measuredWidth - measuredHeight / 2 - arrowSize).toFloat()
                        pointSecondX = (measuredWidth - measuredHeight / 2).toFloat()
                        pointThirdX = (measuredWidth - measuredHeight / 2 - arrowSize / 2).toFloat()
                    }
                }
                mPath.moveTo(
                    pointFirstX,
                    (measuredHeight - arrowSize).toFloat()
                )
                mPath.lineTo(pointSecondX, (measuredHeight - arrowSize).toFloat())
                // The tip stops 2dp short of the bottom edge.
                mPath.lineTo(pointThirdX, measuredHeight.toFloat() - UiStyles.dp2)
            } else {
                when (triangleLocation) {
                    1 -> {
                        pointFirstX = (measuredHeight / 2).toFloat()
                        pointSecondX = (measuredHeight / 2 + arrowSize).toFloat()
                        pointThirdX = (measuredHeight / 2 + arrowSize / 2).toFloat()
                    }
                    2 -> {
                        pointFirstX = (measuredWidth / 2 - arrowSize / 2).toFloat()
                        pointSecondX = (measuredWidth / 2 + arrowSize / 2).toFloat()
                        pointThirdX = (measuredWidth / 2).toFloat()
                    }
                    3 -> {
                        pointFirstX = (measuredWidth - measuredHeight / 2 - arrowSize).toFloat()
                        pointSecondX = (measuredWidth - measuredHeight / 2).toFloat()
                        pointThirdX = (measuredWidth - measuredHeight / 2 - arrowSize / 2).toFloat()
                    }
                }
                // Same x slots, mirrored vertically: base on the bubble's top edge, tip 2dp below
                // the view top.
                mPath.moveTo(pointFirstX, arrowSize.toFloat())
                mPath.lineTo(pointThirdX, UiStyles.dp2.toFloat())
                mPath.lineTo(pointSecondX, arrowSize.toFloat())
            }
            mPath.close()
            canvas?.drawPath(mPath, mPaint)
            // Bubble and arrow are painted first so the text drawn by super lands on top.
            super.onDraw(canvas)
        }


        /**
         * 设置箭头的方向，向上还是向下
         */
        fun setTriangleDirection(triangleDirection: Int) {
            this.triangleDirection = triangleDirection
            invalidate()
        }

        /**
         * 设置箭头的位置，左，中，右
         */
        fun setTriangleLocation(triangleLocation: Int) {
            this.triangleLocation = triangleLocation
            invalidate()
        }

    }

    fun setText(text: String) {
        layerView.text = text
    }

    /**
     * 在anchor上方出现
     */
    fun showAtAnchor(anchor: View?) {
        if (anchor == null) return
        // From here layerView and contentView are the same view, so their measured sizes agree;
        // measuring with 0 (MeasureSpec.UNSPECIFIED) lets the size follow the current text.
        contentView = layerView
        val loc = IntArray(2)
        anchor.getLocationOnScreen(loc)
        contentView.measure(0, 0)
        // Centres the bubble on the anchor: a 200px bubble over a 100px anchor gets -50.
        var offset = -(contentView.measuredWidth - anchor.measuredWidth) / 2
        layerView.setTriangleLocation(2)
        //tips页面的中心点位置
        val centerTips = loc[0] + anchor.measuredWidth / 2
        // If the left edge would fall off screen, use the left slot and shift so its tip, height/2
        // + arrowSize/2 from the bubble's left, lands over the anchor centre.
        if (centerTips - contentView.measuredWidth / 2 < 0) {
            layerView.setTriangleLocation(1)
            offset = anchor.measuredWidth / 2 - layerView.measuredHeight / 2 - arrowSize / 2
        }
        // Checked second, so if both sides overflow the right slot wins; the offset puts that
        // slot's tip over the anchor centre.
        if (centerTips + contentView.measuredWidth / 2 > UiStyles.screenWidth) {
            layerView.setTriangleLocation(3)
            offset = -(contentView.measuredWidth - anchor.measuredWidth / 2 - layerView.measuredHeight / 2 - arrowSize / 2)
        }
        // showAsDropDown places the popup below the anchor; subtracting both heights lifts it so
        // its bottom meets the anchor's top, and a positive mOffsetY moves it back down.
        showAsDropDown(
            anchor, offset, -contentView.measuredHeight - anchor.measuredHeight+mOffsetY
        )
    }

    fun setOffsetY(offset:Int) {
        mOffsetY = offset
    }

}
