/*
 * Draws a filled rounded rectangle with a small downward triangle at its bottom centre, like a
 * speech bubble, and writes the given text centred horizontally inside it. The rectangle stops dp8
 * above the view's bottom, and that strip holds the triangle, whose tip touches the bottom edge.
 * setText stores the text and invalidates, so onDraw repaints it; nothing is written for null or
 * empty text.
 */
package com.taobao.tixel.magicwand.common.view.changespeed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class BubbleView extends View {

    private String mText;
    private Path mPath;
    private Paint mPaint;
    private Paint mTextPaint;

    BubbleView(Context context) {
        super(context);
        initData();
    }

    private void initData() {

        mPaint = new Paint();
        mPaint.setColor(ThemeConstants.color0091FF);
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.FILL);//油漆填充方式
        mPaint.setStrokeWidth(ThemeConstants.dp2);//画笔宽度

        mTextPaint = new Paint();
        mTextPaint.setTextSize(ThemeConstants.dimen14Dp);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The body's height leaves out the bottom dp8 strip so that the triangle drawn below joins
        // its lower edge.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight() - ThemeConstants.dp8, ThemeConstants.dp5, ThemeConstants.dp5, mPaint);
        // The triangle path is built once, from the width and height at the first draw, and is
        // reused on every later draw.
        if (null == mPath) {
            mPath = new Path();
            mPath.moveTo(getWidth() / 2 - ThemeConstants.dimen6Dp, getHeight() - ThemeConstants.dp8);
            mPath.lineTo(getWidth() / 2 + ThemeConstants.dimen6Dp, getHeight() - ThemeConstants.dp8);
            mPath.lineTo(getWidth() / 2, getHeight());
            mPath.close();

        }
        canvas.drawPath(mPath, mPaint);

        if (!TextUtils.isEmpty(mText)) {
            float textWidth = mTextPaint.measureText(mText);
            // x subtracts half the measured text width to centre the text. y is the text baseline
            // at half the view height, so the glyphs sit above the exact middle.
            canvas.drawText(mText, getWidth() / 2 - textWidth / 2, getHeight() / 2, mTextPaint);
        }
    }

    void setText(String text) {
        mText = text;
        invalidate();
    }
}
