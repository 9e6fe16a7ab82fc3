/*
 * Custom view drawn as a rounded dark tile with a white circle crossed by a diagonal line, plus a
 * theme-colored rounded border while selected. init sets the background and a white anti-aliased
 * paint. onDraw reuses that single paint, switching its color and style for each shape.
 * setSelected stores the flag and invalidates, so the border appears or disappears on the next
 * draw.
 */
package com.taobao.tixel.pibusiness.cover.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class EmptySettingView extends View {

    private Paint mPaint;

    public static final int CORNER_RADIUS = UiStyles.dimen7dp;

    private static final int CIRCLE_RADIUS = UiStyles.dimen10dp;

    /**
     * About the radius divided by the square root of two, so the line's ends sit on the circle at
     * 45 degrees; for example, a 30-pixel radius gives (int) 21.213 = 21.
     */
    private static final int DIAGONAL_HALF = (int) (CIRCLE_RADIUS * 0.7071);

    private boolean isSelected;

    public EmptySettingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackground((DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex343640, CORNER_RADIUS)));
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(UiStyles.dimen1dp);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Color and stroke are reset on every draw because the selected branch leaves the paint in
        // the theme color with a 4-pixel stroke.
        mPaint.setColor(Color.WHITE);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(UiStyles.dimen1dp);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, CIRCLE_RADIUS, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Runs from upper left to lower right through the center.
        canvas.drawLine(getMeasuredWidth() / 2 - DIAGONAL_HALF, getMeasuredHeight() / 2 - DIAGONAL_HALF,
                getMeasuredWidth() / 2 + DIAGONAL_HALF, getMeasuredHeight() / 2 + DIAGONAL_HALF, mPaint);

        if(isSelected){
            mPaint.setColor(ConfigRegistry.instance.getConfig().getThemeColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4.0f);
            // Inset by one dp on each side so the 4-pixel stroke is not clipped at the edges; the
            // corners match the background's radius.
            RectF rect = new RectF(UiStyles.dimen1dp, UiStyles.dimen1dp,
                    getMeasuredWidth()- UiStyles.dimen1dp, getMeasuredHeight()- UiStyles.dimen1dp);
            canvas.drawRoundRect(rect,CORNER_RADIUS,CORNER_RADIUS,mPaint);
        }
    }

    /**
     * Replaces the rounded background set in init.
     */
    public void setBg(Drawable drawable){
        setBackground(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        invalidate();
    }
}
