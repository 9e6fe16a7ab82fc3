/*
 * Draws a "none" option tile by hand: a white circle with a diagonal slash, centred on a rounded
 * dark background, plus a blue rounded outline while selected. setSelected stores the flag and
 * invalidates, so onDraw repaints with or without the outline.
 */
package com.taobao.tixel.magicwand.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

/**
 * 带斜线圆圈的“无”选项
 */
public class EmptySettingView extends View {

    private final static int CIRCLE_RADIUS = ThemeConstants.dimen10Dp;
    /**
     * 对角斜线的X，Y
     */
    private final static int lineOffset = (int) (CIRCLE_RADIUS * 0.7071);
    private Paint mPaint;
    public static final int cornerRadius = ThemeConstants.dimen7Dp;
    private boolean isSelected;

    public EmptySettingView(Context context) {
        super(context);
        init();
    }


    private void init() {
        setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color343640, cornerRadius));
        mPaint = new Paint();
        mPaint.setColor(-1);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(ThemeConstants.dimen1Dp);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour, style and width are reset on every draw because the selected branch below leaves
        // the paint blue, stroked and 4 wide.
        mPaint.setColor(-1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ThemeConstants.dimen1Dp);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, CIRCLE_RADIUS, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawLine(getMeasuredWidth() / 2 - lineOffset, getMeasuredHeight() / 2 - lineOffset,
                getMeasuredWidth() / 2 + lineOffset, getMeasuredHeight() / 2 + lineOffset, mPaint);
        if (isSelected) {
            mPaint.setColor(ThemeConstants.color0091FF);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            // Inset by 1dp so more of the stroke, which is centred on the rectangle edge, stays
            // inside the view bounds.
            RectF rectF = new RectF(ThemeConstants.dimen1Dp, ThemeConstants.dimen1Dp, getMeasuredWidth() - ThemeConstants.dimen1Dp
                    , getMeasuredHeight() - ThemeConstants.dimen1Dp);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
        }
    }

    public void setBg(Drawable drawable) {
        setBackground(drawable);
    }

    /**
     * super.setSelected is not called, so View's own selected state stays unchanged and only the
     * drawn outline reflects selection.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        invalidate();
    }
}
