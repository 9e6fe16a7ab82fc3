/*
 * A text label with a rounded outline drawn in the text colour; overriding setTextColor keeps the
 * stroke paint in step with the text. onDraw draws the text first and then strokes a rectangle
 * inset 1dp from the measured edges, using the radius from setRadius. The radius defaults to 0,
 * which gives square corners. Padding of 5dp horizontally and 2dp vertically keeps the text clear
 * of the border.
 */
package com.taobao.tixel.magicwand.business.main.me.draft.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

class DraftFlagView extends TextView {

    private Paint mPaint;
    private RectF mRectF;
    private float mRadius;

    public DraftFlagView(Context context) {
        super(context);
        mPaint = new Paint();
        mRectF = new RectF();
        mRadius = 0f;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(UIConst.dp1);

        setPadding(UIConst.dp5, UIConst.dp2, UIConst.dp5, UIConst.dp2);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mPaint.setColor(color);
    }

    /**
     * Stored only; the new radius shows on the next draw.
     */
    public void setRadius(float mRadius) {
        this.mRadius = mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A stroke is centred on its path, so insetting by the stroke width keeps the whole line
        // inside the view instead of clipping half of it at the edges.
        mRectF.left = UIConst.dp1;
        mRectF.top = UIConst.dp1;
        mRectF.right = width - UIConst.dp1;
        mRectF.bottom = height - UIConst.dp1;
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
    }
}
