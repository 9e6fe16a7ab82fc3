/*
 * A title cell with centred 14dp text. It is white when it matches the selected title and
 * colorHex7FFFFFFF otherwise, and a small rounded white bar is drawn under it when selected.
 * bindTitle sets the selected flag and calls invalidate so that onDraw picks up the change.
 */
package com.taobao.tixel.pibusiness.edit.classify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.taobao.tixel.pifoundation.ui.UiScale;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

class TitleItemView extends AppCompatTextView {

    private RectF mRect = new RectF();

    private Paint mPaint;

    private boolean selected;

    private static final int INDICATOR_WIDTH = UiStyles.dp20;

    TitleItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setGravity(Gravity.CENTER);
        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setColor(0xffffffff);
        mPaint.setStyle(Paint.Style.FILL);
    }

    void bindTitle(String text, String selectedCategoryId) {
        setText(text);

        // A null title never counts as selected.
        selected = text != null && text.equals(selectedCategoryId);

        setTextColor(selected ? 0xffffffff : UiStyles.colorHex7FFFFFFF);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            // indicator bar under the selected title
            mRect.set((getMeasuredWidth() - INDICATOR_WIDTH) / 2,
                    getMeasuredHeight() - UiStyles.dimen4dp,
                    (getMeasuredWidth() + INDICATOR_WIDTH) / 2,
                    getMeasuredHeight() - UiStyles.dp2);
            // The bar is INDICATOR_WIDTH wide and horizontally centred, lying between dimen4dp and
            // dp2 above the bottom. For example, a 100 px cell with a 40 px INDICATOR_WIDTH spans
            // x 30 to 70, using integer division.
            canvas.drawRoundRect(mRect, UiStyles.dimen1dp, UiStyles.dimen1dp, mPaint);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Every size set here passes through UiScale.adjust, including the 14dp set in initView.
        super.setTextSize(unit, UiScale.adjust(unit, size));
    }
}
