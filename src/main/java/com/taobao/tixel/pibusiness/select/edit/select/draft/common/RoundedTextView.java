/*
 * Text view that draws a 1dp rounded outline in its own text colour around its padded text.
 * setRadius sets the corner radius, which starts at 0 and so gives square corners.
 */
package com.taobao.tixel.pibusiness.select.edit.select.draft.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatTextView;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class RoundedTextView extends AppCompatTextView {
    private Paint mPaint = new Paint();
    private RectF mRectF = new RectF();
    private float mRadius = 0;

    public RoundedTextView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(UiStyles.dimen1dp);

        // A 5dp horizontal and 2dp vertical padding keeps the text clear of the outline.
        setPadding(UiStyles.dp5, UiStyles.dp2, UiStyles.dp5, UiStyles.dp2);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn after the text, so it lies on top.
        super.onDraw(canvas);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();


        // The stroke is centred on the path, so an inset of 1dp keeps the 1dp line inside the
        // view's edges.
        mRectF.left = UiStyles.dimen1dp;
        mRectF.top = UiStyles.dimen1dp;
        mRectF.right = measuredWidth - UiStyles.dimen1dp;
        mRectF.bottom = measuredHeight - UiStyles.dimen1dp;

        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);

    }

    /**
     * Nothing is invalidated here, so a new radius shows only on the next draw.
     */
    public void setRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mPaint.setColor(color);
    }
}
