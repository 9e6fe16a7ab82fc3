/*
 * Draws a TextView's text, then strokes a rounded rectangle around its measured bounds with a
 * paint whose color follows each setTextColor(int) call and whose corner radius comes from
 * setRadius.
 */
package com.taobao.tixel.magicwand.business.main.me.draft.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

/**
 * Text view with a rounded border drawn in the text color.
 */
class BorderTextView extends TextView {
    private Paint mPaint = new Paint();
    private RectF mRectF = new RectF();
    private float mRadius = 0;

    public BorderTextView(Context context) {
        super(context);
        // Stroke-only paint one dp wide; until setTextColor(int) is called it keeps Paint's
        // default black.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(ThemeConstants.dimen1Dp);
        setPadding(ThemeConstants.dp5, ThemeConstants.dp2, ThemeConstants.dp5, ThemeConstants.dp2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Insetting each edge by the stroke width keeps the whole stroke, which straddles the
        // path, inside the view instead of clipped at its edges.
        mRectF.left = ThemeConstants.dimen1Dp;
        mRectF.top = ThemeConstants.dimen1Dp;
        mRectF.right = width - ThemeConstants.dimen1Dp;
        mRectF.bottom = height - ThemeConstants.dimen1Dp;
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mPaint.setColor(color);
    }
}
