/*
 * Paints a selection frame onto a clip view. Each end gets a filled rounded handle, handleWidth
 * wide, holding a dark rounded grip bar, and a stroked rectangle spans the gap between the
 * handles. draw re-applies mColor to both coloured paints on every call, so setColor takes effect
 * at the next draw without rebuilding the paints.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class TrackBorderDrawer implements OverlayDrawer {
    private Paint mStrokePaint;
    private Paint mFillPaint;
    private int mColor = ThemeConstants.color0091FF;
    private Paint handlePaint;
    private RectF mRectF;

    public TrackBorderDrawer() {
        init();
    }

    private void init() {
        mStrokePaint = new Paint();
        mStrokePaint.setColor(mColor);
        mStrokePaint.setStrokeWidth(ViewDimens.strokeWidth);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);

        mFillPaint = new Paint();
        mFillPaint.setColor(mColor);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);

        handlePaint = new Paint();
        handlePaint.setColor(ThemeConstants.color1E202B);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    @Override
    public void draw(View view, Canvas canvas) {
        mFillPaint.setColor(mColor);
        mStrokePaint.setColor(mColor);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        mRectF.set(0, 0, ViewDimens.handleWidth, height);
        canvas.drawRoundRect(mRectF, ViewDimens.cornerRadius, ViewDimens.cornerRadius, mFillPaint);
        // The grip spans the middle three fifths of the height, so for height 60 it runs from 12
        // to 48. It is offset 1 dp toward the inner side of its handle.
        mRectF.set(ViewDimens.handleWidth / 2 - ViewDimens.handleInnerWidth / 2 + ThemeConstants.dimen1Dp,
                height / 5,
                ViewDimens.handleWidth / 2 + ViewDimens.handleInnerWidth / 2 + ThemeConstants.dimen1Dp,
                height * 4 / 5);
        canvas.drawRoundRect(mRectF, ViewDimens.handleInnerWidth / 2, ViewDimens.handleInnerWidth / 2, handlePaint);
        // Inset by half the stroke width top and bottom so the stroke stays within the view's
        // height.
        mRectF.set(ViewDimens.handleWidth - ViewDimens.strokeWidth / 2 + ThemeConstants.dimen1Dp, ViewDimens.strokeWidth / 2,
                width - ViewDimens.handleWidth + ViewDimens.strokeWidth / 2 - ThemeConstants.dimen1Dp, height - ViewDimens.strokeWidth / 2);
        canvas.drawRect(mRectF, mStrokePaint);
        mRectF.set(width - ViewDimens.handleWidth, 0, width, height);
        canvas.drawRoundRect(mRectF, ViewDimens.cornerRadius, ViewDimens.cornerRadius, mFillPaint);
        mRectF.set(width - ViewDimens.handleWidth / 2 - ViewDimens.handleInnerWidth / 2 - ThemeConstants.dimen1Dp,
                height / 5,
                width - ViewDimens.handleWidth / 2 + ViewDimens.handleInnerWidth / 2 - ThemeConstants.dimen1Dp,
                height * 4 / 5);
        canvas.drawRoundRect(mRectF, ViewDimens.handleInnerWidth / 2, ViewDimens.handleInnerWidth / 2, handlePaint);
        // Square fills over each handle's inner cornerRadius strip cover the rounded corners
        // there, so only the outer edges look rounded.
        mRectF.set(ViewDimens.handleWidth - ViewDimens.cornerRadius, 0, ViewDimens.handleWidth, height);
        canvas.drawRect(mRectF, mFillPaint);
        mRectF.set(width - ViewDimens.handleWidth, 0, width - ViewDimens.handleWidth + ViewDimens.cornerRadius, height);
        canvas.drawRect(mRectF, mFillPaint);
    }

    public void setColor(int color) {
        // Does not redraw; the caller must trigger the next draw.
        mColor = color;
    }
}
