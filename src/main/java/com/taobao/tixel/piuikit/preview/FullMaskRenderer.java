/*
 * Renderable that paints guide marks over a host view. It draws short tick bars at both ends of
 * the horizontal and vertical centre lines, and optionally a rotated outline box with its angle in
 * degrees. Setters store flags and border geometry and call invalidate on the host. draw reads the
 * host's measured size on every call, so the marks follow size changes.
 */
package com.taobao.tixel.piuikit.preview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.pifoundation.theme.ThemeManager;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.bubble.Renderable;

public class FullMaskRenderer implements Renderable {
    /**
     * Thickness and length in pixels of each centre tick bar.
     */
    final static private int lineWidth = UiStyles.dp2;
    final static private int tickLength = UiStyles.dimen50dp;
    private boolean horizontalLineShow;
    private boolean verticalLineShow;
    private boolean borderShow;
    private int borderCenterX;
    private int borderCenterY;
    private int mBorderWidth;
    private int borderHeight;
    /**
     * Whole degrees, truncated from the radians passed to setBorderParams.
     */
    private int borderAngle;
    private boolean rotateTextVisible;
    private Rect mRect = new Rect();
    private Paint mPaint = new Paint();
    private View mHostView;

    public FullMaskRenderer(View view) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(UiStyles.colorHexF4F4F4);
        this.mHostView = view;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {

        int height = mHostView.getMeasuredHeight();
        int width = mHostView.getMeasuredWidth();

        // Style and colour are reset on each draw because the border step leaves the paint in
        // stroke mode with a different colour.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(UiStyles.colorHexF4F4F4);
        // Bars are centred on height / 2; for example, height 1000 with a 4 px line spans y 498 to
        // 502, with one bar at each side edge.
        if (horizontalLineShow) {
            //左上
            mRect.set(0, height / 2 - lineWidth / 2, tickLength, height / 2 + lineWidth / 2);
            canvas.drawRect(mRect, mPaint);
            //右下
            mRect.set(width - tickLength, height / 2 - lineWidth / 2, width, height / 2 + lineWidth / 2);
            canvas.drawRect(mRect, mPaint);
        }

        if (verticalLineShow) {
            //左上
            mRect.set(width / 2 - lineWidth / 2, 0, width / 2 + lineWidth / 2, tickLength);
            canvas.drawRect(mRect, mPaint);
            //右下
            mRect.set(width / 2 - lineWidth / 2, height - tickLength, width / 2 + lineWidth / 2, height);
            canvas.drawRect(mRect, mPaint);
        }

        if (borderShow) {
            // Rotation about the border centre sits inside save/restore, so only the box is
            // rotated and the angle text is not.
            canvas.save();
            mRect.set(borderCenterX - mBorderWidth / 2, borderCenterY - borderHeight / 2, borderCenterX + mBorderWidth / 2, borderCenterY + borderHeight / 2);

            mPaint.setStrokeWidth(UiStyles.dp2);
            mPaint.setColor(ThemeManager.INSTANCE.getCurrentTheme().getMainColor());
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.rotate(borderAngle, borderCenterX, borderCenterY);
            canvas.drawRect(mRect, mPaint);
            canvas.restore();

            if (rotateTextVisible) {
                String angleText = borderAngle + "°";
                // The text bounds are written into mRect, reused after the box is drawn, and their
                // width centres the label horizontally just below the top tick.
                mPaint.getTextBounds(angleText, 0, angleText.length(), mRect);
                mPaint.setColor(Color.WHITE);
                mPaint.setStyle(Paint.Style.FILL);

                mPaint.setTextSize(UiStyles.dimen16dp);
                canvas.drawText(angleText, mHostView.getMeasuredWidth() / 2 - (mRect.right - mRect.left) / 2, tickLength + UiStyles.dimen16dp, mPaint);
            }
        }
    }

    public void setBorderParams(int pivotX, int pivotY, int width, int height, float angle) {
        // Calls are dropped while the border is hidden, so show it first. For example, an angle of
        // 0.5 rad is stored as 28.
        if (borderShow) {
            this.borderCenterX = pivotX;
            this.borderCenterY = pivotY;
            this.mBorderWidth = width;
            this.borderHeight = height;
            this.borderAngle = (int) Math.toDegrees(angle);
            mHostView.invalidate();
        }
    }

    public void setBorderShow(boolean borderShow) {
        // Redraws only when the flag actually changes, and the line setters below follow the same
        // rule.
        if (this.borderShow != borderShow) {
            this.borderShow = borderShow;
            mHostView.invalidate();
        }
    }

    void setHorizontalLineShow(boolean horizontalLineShow) {
        if (horizontalLineShow != this.horizontalLineShow) {
            this.horizontalLineShow = horizontalLineShow;
            mHostView.invalidate();
        }
    }

    void setRotateTextVisibility(boolean visible) {
        this.rotateTextVisible = visible;
        // Only hiding forces a redraw. Showing appears on the next invalidate, for example one
        // from setBorderParams.
        if (!this.rotateTextVisible) {
            mHostView.invalidate();
        }
    }

    void setVerticalLineShow(boolean verticalLineShow) {
        if (verticalLineShow != this.verticalLineShow) {
            this.verticalLineShow = verticalLineShow;
            mHostView.invalidate();
        }
    }
}
