/*
 * Draws the frame behind one word cell onto a supplied canvas: a faint rounded outline sized to
 * the wrapped view, and an opaque blue fill over the same rectangle while the word is selected.
 * Selection set through setSelect is only seen on the next onDraw call.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.wordview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

class DefaultSpeechWord implements ISpeechWord {

    private Paint mPaint;
    private RectF mRectF;
    private View mView;
    private static final int RADIUS = UIConst.dp2;

    private boolean isSelect;
    private boolean isCurrent;

    DefaultSpeechWord(View view) {
        mView = view;
        initData();
    }

    private void initData() {
        // Padding of 3dp left and right and 2dp top and bottom keeps the view's content off the
        // outline.
        mView.setPadding(UIConst.dp3, UIConst.dp2, UIConst.dp3, UIConst.dp2);
        mRectF = new RectF();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(UIConst.color_556983);
    }

    @Override
    public void refresh() {

    }

    public void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(UIConst.color_556983);
        // setColor replaces the alpha with the color's own, so alpha 76 of 255 (about 30%) must be
        // applied after it.
        mPaint.setAlpha(76);
        // The 1-px inset keeps the 1-px stroke inside the view; a 100x40 view gives the rectangle
        // (1, 1, 100, 39).
        mRectF.set(1, 1, mView.getMeasuredWidth(), mView.getMeasuredHeight() - 1);
        canvas.drawRoundRect(mRectF, RADIUS, RADIUS, mPaint);

        if (isSelect) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(UIConst.color_0091FF);
            // The outline pass left the alpha at 76, so full opacity is set again for the fill.
            mPaint.setAlpha(255);
            canvas.drawRoundRect(mRectF, RADIUS, RADIUS, mPaint);
        }
    }

    @Override
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isCurrent() {
        return isCurrent;
    }
}
