/*
 * Paints a selection frame over the full measured size of the view it draws into. Each end gets a
 * filled rounded handle with a thin dark grip bar centred in it, and a stroked border runs between
 * the handles. One RectF is reused for every shape, so each set call must come right before its
 * draw. The colour is applied to both paints again on every draw, so a setColor call shows on the
 * next redraw.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class SelectHandleDrawer implements ViewDrawer {
    private Paint mStrokePaint;
    private Paint mFillPaint;
    private Paint gripPaint;
    private int mColor = ConfigRegistry.Companion.getInstance().getPrimaryColor();
    private RectF mRectF;

    public SelectHandleDrawer() {
        init();
    }

    private void init() {

        this.mStrokePaint = new Paint();
        mStrokePaint.setColor(mColor);
        mStrokePaint.setStrokeWidth(EditorDimens.strokeWidth);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);

        this.mFillPaint = new Paint();
        mFillPaint.setColor(this.mColor);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);

        this.gripPaint = new Paint();
        gripPaint.setColor(UiStyles.colorHex1E202B);
        gripPaint.setStyle(Paint.Style.FILL);
        gripPaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    @Override public void draw(View view, Canvas canvas) {

        this.mFillPaint.setColor(this.mColor);
        this.mStrokePaint.setColor(this.mColor);

        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();

        mRectF.set(0, 0, EditorDimens.handleWidth, height);
        canvas.drawRoundRect(this.mRectF,
            EditorDimens.cornerRadius,
            EditorDimens.cornerRadius,
            mFillPaint);

        // The grip covers the middle three fifths of the height, from height/5 to height*4/5. It
        // is centred in the left handle and shifted right by one dp.
        mRectF.set(EditorDimens.handleWidth / 2
                   - EditorDimens.handleBarWidth / 2
                   + UiStyles.dimen1dp,
            height / 5,
            EditorDimens.handleWidth / 2
            + EditorDimens.handleBarWidth / 2
            + UiStyles.dimen1dp,
            height * 4 / 5);
        canvas.drawRoundRect(mRectF,
            EditorDimens.handleBarWidth / 2,
            EditorDimens.handleBarWidth / 2,
            gripPaint);

        //draw selection border
        this.mRectF.set(EditorDimens.handleWidth
                        - EditorDimens.strokeWidth / 2
                        + UiStyles.dimen1dp,
            EditorDimens.strokeWidth / 2,
            width - EditorDimens.handleWidth + EditorDimens.strokeWidth / 2 - UiStyles.dimen1dp,
            height - EditorDimens.strokeWidth / 2);
        // The top and bottom are inset by half the stroke width because a stroke is centred on the
        // rectangle's edge; without the inset, half of it would fall outside the view and be
        // clipped.
        canvas.drawRect(mRectF, mStrokePaint);

        //draw right handle
        this.mRectF.set(width - EditorDimens.handleWidth, 0, width, height);
        canvas.drawRoundRect(mRectF,
            EditorDimens.cornerRadius,
            EditorDimens.cornerRadius,
            mFillPaint);

        // Mirrors the left grip, shifted left by one dp instead of right.
        mRectF.set(width
                   - EditorDimens.handleWidth / 2
                   - EditorDimens.handleBarWidth / 2
                   - UiStyles.dimen1dp,
            height / 5,
            width
            - EditorDimens.handleWidth / 2
            + EditorDimens.handleBarWidth / 2
            - UiStyles.dimen1dp,
            height * 4 / 5);
        canvas.drawRoundRect(mRectF,
            EditorDimens.handleBarWidth / 2,
            EditorDimens.handleBarWidth / 2,
            gripPaint);

        //Draw rectangle to cover the round rect radius
        this.mRectF.set(EditorDimens.handleWidth - EditorDimens.cornerRadius,
            0,
            EditorDimens.handleWidth,
            height);
        // drawRoundRect rounds all four corners of each handle. These fills come last so they
        // square off the inner corners that face the border, covering cornerRadius pixels on that
        // side.
        canvas.drawRect(mRectF, mFillPaint);
        this.mRectF.set(width - EditorDimens.handleWidth,
            0,
            width - EditorDimens.handleWidth + EditorDimens.cornerRadius,
            height);
        canvas.drawRect(mRectF, mFillPaint);
    }

    /**
     * Only stores the colour; the view must be redrawn before the change appears.
     */
    public void setColor(int colorStyle) {
        this.mColor = colorStyle;
    }
}
