/*
 * Draws the white rounded outline of the crop window, inset by sideInset on the left and right so
 * that it sits inside the strip's spacers.
 */
package com.taobao.tixel.pibusiness.videoedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class VideoCropMask extends View {

    private Paint mPaint;
    private RectF mRectF;
    private static final int strokeWidth = UiStyles.dp2;
    private static final float cornerRadius = UiStyles.dimen6dp;
    private int sideInset;

    public VideoCropMask(Context context, int sideInset) {
        super(context);
        this.sideInset = sideInset;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is kept inside the top and bottom so the line is not clipped. With width
        // 1080 and inset 60 the box spans 60 to 1020. The halving is integer division, so an odd
        // stroke width rounds down.
        mRectF.set(sideInset, strokeWidth / 2, getWidth() - sideInset, getHeight() - strokeWidth / 2);
        canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, mPaint);
    }
}
