/*
 * Draws a white, anti-aliased, rounded outline with a 2dp stroke. The outline is inset on the left
 * and right by the amount given to the constructor.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class VideoCropMask extends View {

    private static final int strokeWidth = ThemeConstants.dp2;
    private static final float cornerRadius = ThemeConstants.dimen6Dp;
    private int horizontalInset;
    private RectF mRectF;
    private Paint mPaint;

    public VideoCropMask(Context context, int horizontalInset) {
        super(context);
        this.horizontalInset = horizontalInset;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);

        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top and bottom are pulled in by half the stroke so the line is not clipped at the view
        // edges. strokeWidth / 2 is integer division, so a 3px stroke is inset by 1px.
        mRectF.set(horizontalInset, strokeWidth / 2, getWidth() - horizontalInset, getHeight() - (strokeWidth / 2));
        canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, mPaint);
    }
}
