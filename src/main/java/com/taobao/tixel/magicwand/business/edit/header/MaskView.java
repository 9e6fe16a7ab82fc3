/*
 * Transparent overlay that draws short guide segments at its edges: a horizontal pair at
 * mid-height touching the left and right sides, and a vertical pair at mid-width touching the top
 * and bottom. Each pair is toggled by its own setter, which redraws only when the state changes.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

class MaskView extends View {

    /**
     * Thickness and length of each guide segment.
     */
    private final static int LINE_WIDTH = UIConst.dp2;
    private final static int LINE_HEIGHT = UIConst.dp50;

    private Paint mPaint;
    private Rect mRect = new Rect();

    private boolean mVerticalLineShow;
    private boolean mHorizontalLineShow;

    MaskView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(UIConst.color_F4F4F4);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        if (mHorizontalLineShow) {
            // 水平线
            mRect.set(0, height / 2 - LINE_WIDTH / 2, LINE_HEIGHT,
                    height / 2 + LINE_WIDTH / 2);
            canvas.drawRect(mRect, mPaint);
            mRect.set(width - LINE_HEIGHT, height / 2 - LINE_WIDTH / 2, width,
                    height / 2 + LINE_WIDTH / 2);
            canvas.drawRect(mRect, mPaint);
        }

        if (mVerticalLineShow) {
            // 垂直线
            mRect.set(width / 2 - LINE_WIDTH / 2, 0, width / 2 + LINE_WIDTH / 2, LINE_HEIGHT);
            canvas.drawRect(mRect, mPaint);
            mRect.set(width / 2 - LINE_WIDTH / 2, height - LINE_HEIGHT,
                    width / 2 + LINE_WIDTH / 2, height);
            canvas.drawRect(mRect, mPaint);
        }
    }

    public void setVerticalLineShow(boolean show) {
        // Invalidates only on a change, so repeated calls with the same value during a drag do not
        // cause redraws.
        if (show != mVerticalLineShow) {
            mVerticalLineShow = show;
            invalidate();
        }
    }

    public void setHorizontalLineShow(boolean show) {
        if (show != mHorizontalLineShow) {
            mHorizontalLineShow = show;
            invalidate();
        }
    }

}
