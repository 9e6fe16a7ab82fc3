/*
 * Draws one dot per page in a row, white for the current page and gray for the rest, and redraws
 * whenever the count or the current page changes.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taobao.taopai.ui.UIConst;

class ViewPagerIndicator extends View {

    private int mCount;
    private Paint mPaint;
    private int mCurPage = 0;

    public ViewPagerIndicator(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mCount; i++) {
            int offset = UIConst.dp20 * i;
            mPaint.setColor(i == mCurPage ? Color.WHITE : Color.GRAY);
            // Each dot's diameter is the view height, and centres are dp20 apart, with the first
            // centre half a height in from the left edge.
            canvas.drawCircle(offset + getMeasuredHeight() / 2, getMeasuredHeight() / 2,
                    getMeasuredHeight() / 2, mPaint);
        }
    }

    void setCount(int count) {
        this.mCount = count;
        invalidate();
    }

    void setCurPage(int curPage) {
        this.mCurPage = curPage;
        invalidate();
    }
}
