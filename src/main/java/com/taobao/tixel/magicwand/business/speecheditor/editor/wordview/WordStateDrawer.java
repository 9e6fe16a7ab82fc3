/*
 * Holds the current and selected flags for a word view and paints its background. It always draws
 * a faint outlined rounded rectangle, and adds an opaque blue filled one when the word is
 * selected. The constructor sets the view's padding, and the owning view calls onDraw before
 * drawing its own content.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.wordview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class WordStateDrawer implements WordStateView {
    private boolean current,
            selected;//是否被选中
    private static final int cornerRadius = ThemeConstants.dp2;
    private RectF mRectF;
    private View mView;
    private Paint mPaint;

    WordStateDrawer(View view) {
        this.mView = view;
        initData();
    }

    private void initData() {
        // Padding of 3 dp horizontally and 2 dp vertically leaves room between the content and the
        // outline.
        mView.setPadding(ThemeConstants.dimen3Dp, ThemeConstants.dp2,
                ThemeConstants.dimen3Dp, ThemeConstants.dp2);
        mRectF = new RectF();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(ThemeConstants.color556983);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isCurrent() {
        return current;
    }


    public void onDraw(Canvas canvas) {
        // Style, colour and alpha are reset on every draw because the selected branch leaves the
        // paint filled, blue and opaque.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ThemeConstants.color556983);
        // An alpha of 76 out of 255 gives an outline at about 30 percent opacity.
        mPaint.setAlpha(76);
        // The rectangle is inset 1 px at the left, top and bottom, but reaches the full measured
        // width on the right.
        mRectF.set(1, 1, mView.getMeasuredWidth(), mView.getMeasuredHeight() - 1);
        canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, mPaint);
        if (selected) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ThemeConstants.color0091FF);
            mPaint.setAlpha(255);
            canvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, mPaint);
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setCurrent(boolean isCurrent) {
        current = isCurrent;
    }

    @Override
    public void setSelect(boolean isSelect) {
        selected = isSelect;
    }
}
