/*
 * Paints the preview mask onto the host view's canvas: short centre guide bars along the edges, a
 * rotated border rectangle and a rotation label. The host calls draw from onDraw. The setters and
 * updateBorder store state and invalidate the host only when something visible changes.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleDrawable;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class MaskOverlayDrawer implements BubbleDrawable {
    private static final int LINE_WIDTH = ThemeConstants.dp2;
    private static final int LINE_LENGTH = ThemeConstants.dimen50Dp;

    private boolean verticalLineShow;
    private boolean horizontalLineShow;
    private boolean borderShow;
    private int borderCenterX;
    private int borderCenterY;
    private int mBorderWidth;
    private int borderHeight;
    /**
     * Whole degrees, truncated from the radian value passed to updateBorder.
     */
    private int rotateDegrees;
    private Rect mRect = new Rect();
    private Paint mPaint = new Paint();
    private boolean rotateTextShow;
    private View mHostView;

    public MaskOverlayDrawer(View view) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(ThemeConstants.colorF4F4F4);
        mHostView = view;
    }


    @Override
    public void draw(Canvas canvas) {
        int height = mHostView.getMeasuredHeight();
        int width = mHostView.getMeasuredWidth();
        mPaint.setStyle(Paint.Style.FILL);
        // All parts share one Paint, and the border and label steps leave it in stroke style or
        // another colour, so it is reset on every pass.
        mPaint.setColor(ThemeConstants.colorF4F4F4);
        if (horizontalLineShow) {
            // Two LINE_LENGTH bars at the left and right edges, centred on the vertical midpoint;
            // the halves use integer division, so odd sizes round down.
            mRect.set(0, height/2 - LINE_WIDTH / 2, LINE_LENGTH, height/2 + LINE_WIDTH / 2);
            canvas.drawRect(mRect, mPaint);
            mRect.set(width - LINE_LENGTH, height/2 - LINE_WIDTH / 2, width, height/2+ LINE_WIDTH / 2);
            canvas.drawRect(mRect, mPaint);
        }
        if (verticalLineShow) {
            // Matching bars at the top and bottom edges, centred on the horizontal midpoint.
            mRect.set(width/2 - LINE_WIDTH/2, 0, width/2 + LINE_WIDTH/ 2, LINE_LENGTH);
            canvas.drawRect(mRect, mPaint);
            mRect.set(width/2 - LINE_WIDTH/2, height - LINE_LENGTH, width/2 + LINE_WIDTH/ 2, height);
            canvas.drawRect(mRect, mPaint);
        }
        if (borderShow) {
            // Rotation is applied around the border centre and undone by restore, so the label
            // below is drawn unrotated.
            canvas.save();
            // Rect built from centre and size: an odd width such as 101 halves to 50 on each side,
            // giving a rect one pixel narrower.
            mRect.set(borderCenterX-mBorderWidth/2, borderCenterY-borderHeight/2, borderCenterX+mBorderWidth/2, borderCenterY+borderHeight/2);
            mPaint.setStrokeWidth(ThemeConstants.dp2);
            mPaint.setColor(ThemeConstants.color0091FF);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.rotate(rotateDegrees, borderCenterX, borderCenterY);
            canvas.drawRect(mRect, mPaint);
            canvas.restore();
            if (rotateTextShow) {
                String text = rotateDegrees + "°";
                mPaint.getTextBounds(text, 0, text.length(), mRect);
                mPaint.setColor(Color.WHITE);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextSize(ThemeConstants.dimen16Dp);
                // The label is centred horizontally by its measured bounds, with its baseline 16dp
                // plus LINE_LENGTH from the top.
                canvas.drawText(text, mHostView.getMeasuredWidth()/2-(mRect.right-mRect.left)/2, ThemeConstants.dimen16Dp+LINE_LENGTH, mPaint);
            }
        }
    }

    public boolean onTouch(MotionEvent event) {
        // Always false, so the host's touch listener never consumes events.
        return false;
    }

    public void updateBorder(int borderCenterX, int borderCenterY, int mBorderWidth, int hBorderHeight, float rotate) {
        // Ignored while the border is hidden, so the stored geometry keeps its last value until an
        // update arrives after setBorderShow(true).
        if (!borderShow) {
            return;
        }
        this.borderCenterX = borderCenterX;
        this.borderCenterY = borderCenterY;
        this.mBorderWidth = mBorderWidth;
        this.borderHeight = hBorderHeight;
        // Radians to whole degrees, truncated toward zero: 0.5 rad is about 28.6° and becomes 28.
        rotateDegrees = (int) Math.toDegrees(rotate);
        mHostView.invalidate();
    }

    public void setBorderShow(boolean show) {
        if (borderShow != show) {
            borderShow = show;
            mHostView.invalidate();
        }
    }

    void setHorizontalLineShow(boolean show) {
        if (show != horizontalLineShow) {
            horizontalLineShow = show;
            mHostView.invalidate();
        }
    }

    void setRotateTextVisibility(boolean visibility) {
        rotateTextShow = visibility;
        // Only hiding invalidates; a shown label waits for the next redraw, such as one from
        // updateBorder.
        if (!rotateTextShow) {
            mHostView.invalidate();
        }
    }

    void setVerticalLineShow(boolean show) {
        if (show != verticalLineShow) {
            verticalLineShow = show;
            mHostView.invalidate();
        }
    }
}
