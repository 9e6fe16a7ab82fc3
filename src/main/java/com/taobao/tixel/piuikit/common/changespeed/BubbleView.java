/*
 * Draws a speech-bubble shape in the theme color: a rounded rectangle with a downward triangle
 * pointer centered at its bottom. Optional white text is drawn over it. setText stores the text
 * and requests a redraw, and the pointer path is built on the first draw.
 */
package com.taobao.tixel.piuikit.common.changespeed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

class BubbleView extends View {

    private Paint mPaint;
    private Path mPath;

    private Paint mTextPaint;

    private String mText;

    BubbleView(Context context) {
        super(context);
        initData();
    }

    private void initData() {
        mPaint = new Paint();
        mPaint.setColor(ConfigRegistry.instance.getConfig().getThemeColor());
        mPaint.setAntiAlias(true);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(UiStyles.dp2);

        mTextPaint = new Paint();
        mTextPaint.setTextSize(UiStyles.dimen14dp);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The body stops 8dp above the bottom, leaving that strip for the pointer, and its corners
        // have a 5dp radius.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight() - UiStyles.dp8, UiStyles.dp5, UiStyles.dp5, mPaint);

        // The path is built only once, from the size at the first draw, so later size changes keep
        // the first pointer geometry.
        if (mPath == null) {
            mPath = new Path();
            mPath.moveTo(getWidth() / 2 - UiStyles.dimen6dp, getHeight() - UiStyles.dp8);
            mPath.lineTo(getWidth() / 2 + UiStyles.dimen6dp, getHeight() - UiStyles.dp8);
            mPath.lineTo(getWidth() / 2, getHeight());
            mPath.close();
        }
        canvas.drawPath(mPath, mPaint);

        if (!TextUtils.isEmpty(mText)) {
            float wid = mTextPaint.measureText(mText);
            // Half the measured width is subtracted to center the text horizontally; the y value
            // is the baseline, so the glyphs sit above the vertical middle.
            canvas.drawText(mText, getWidth() / 2 - wid / 2, getHeight() / 2, mTextPaint);
        }
    }

    void setText(String text) {
        mText = text;
        invalidate();
    }
}
