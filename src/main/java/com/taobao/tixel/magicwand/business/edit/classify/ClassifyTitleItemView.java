/*
 * Renders one title of the primary category bar as centered 14dp text whose color, and an
 * underline bar, show whether it is selected. bind sets the text, color and selected flag, then
 * requests a redraw. onDraw draws the text and, only when selected, a small white rounded bar near
 * the bottom edge.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class ClassifyTitleItemView extends AppCompatTextView {
    /**
     * Width of the underline bar, which is centered horizontally under the text.
     */
    private static final int PADDING = ThemeConstants.dp20;

    private RectF mRect = new RectF();
    private Paint mPaint;
    private boolean selected;

    ClassifyTitleItemView(@NonNull Context context) {
        super(context);

        initView();
    }

    private void initView() {

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setGravity(Gravity.CENTER);

        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    void bind(String title, String selectedTitle) {
        this.setText(title);
        // A null title is never selected. Matching is by string equality, so two rows with the
        // same text would both show as selected.
        this.selected = title != null && title.equals(selectedTitle);
        this.setTextColor(selected ? Color.WHITE
                : ThemeConstants.color7FFFFFFF);

        // Forces onDraw to run again so the underline follows the new selected flag.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn first so the bar paints over it.
        super.onDraw(canvas);

        if (selected) {
            // The bar is PADDING wide and centered: with a width of 200 px and a PADDING of 60 px,
            // left = (200 - 60) / 2 = 70 and right = (200 + 60) / 2 = 130. Vertically it runs from
            // dimen4Dp to dp2 above the bottom.
            mRect.set((getMeasuredWidth() - PADDING) / 2, getMeasuredHeight() - ThemeConstants.dimen4Dp,
                    (getMeasuredWidth() + PADDING) / 2, getMeasuredHeight() - ThemeConstants.dp2);
            canvas.drawRoundRect(mRect, ThemeConstants.dimen1Dp, ThemeConstants.dimen1Dp, mPaint);
        }
    }
}
