/*
 * Draws a "none" tile: a rounded dark background, a white outlined circle crossed by a diagonal
 * slash, and a white rounded border when the view is selected. All drawing happens in onDraw,
 * based on the measured size and the isSelected flag.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class EmptySettingView extends View {

    private static final int CIRCLE_RADIUS = UiStyles.dimen10dp;

    // radius * cos(45°): the slash ends on the circle
    private static final int CROSS_OFFSET = (int) (CIRCLE_RADIUS * 0.7071);

    public static final int CORNER_RADIUS = UiStyles.dimen7dp;

    private Paint mPaint;

    private boolean isSelected;

    public EmptySettingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex303030, CORNER_RADIUS));

        mPaint = new Paint();
        mPaint.setColor(0xffffffff);

        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(UiStyles.dimen1dp);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour, style and stroke width are reset on every draw, because the selected branch
        // below changes them to a 4px stroke that would otherwise carry into the next frame.
        mPaint.setColor(0xffffffff);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(UiStyles.dimen1dp);
        // The circle is centred using integer division, so an odd width of 61 gives a centre x of
        // 30.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, CIRCLE_RADIUS, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The slash runs from top-left to bottom-right of the centre; if CIRCLE_RADIUS were 30px,
        // the offset would be (int)(30 * 0.7071) = 21, so the line would span the centre ±21 on
        // both axes.
        canvas.drawLine(getMeasuredWidth() / 2 - CROSS_OFFSET, getMeasuredHeight() / 2 - CROSS_OFFSET, getMeasuredWidth() / 2 + CROSS_OFFSET, getMeasuredHeight() / 2 + CROSS_OFFSET, mPaint);
        if (isSelected) {
            mPaint.setColor(0xffffffff);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            // The rect is inset by 1dp because the stroke straddles the rect edge, so this keeps
            // more of the 4px border inside the view bounds.
            RectF rectF = new RectF(UiStyles.dimen1dp, UiStyles.dimen1dp, getMeasuredWidth() - UiStyles.dimen1dp, getMeasuredHeight() - UiStyles.dimen1dp);
            canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, mPaint);
        }
    }

    public void setBg(Drawable drawable) {
        setBackground(drawable);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // invalidate() makes onDraw run again so the border appears or disappears.
        this.isSelected = isSelected;
        invalidate();
    }
}
