/*
 * Draws four equal-width bars, bottom-aligned with random tops, and redraws every 150 ms so they
 * jump like a level meter. Each onDraw posts a runnable that invalidates the view, which triggers
 * the next onDraw, so the loop keeps going while the view keeps being drawn. Bar width and height
 * come from onMeasure, which has to run before drawing.
 */
package com.taobao.tixel.magicwand.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.Random;

public class SoundPlayAnimationView extends View {
    private static final int BAR_SPACING = ThemeConstants.dimen3Dp;
    private Paint paint;
    private int barWidth;
    private int viewHeight;
    private Random random;
    private RectF rectF;

    /**
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle style
     */
    public SoundPlayAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * @param context Context
     * @param attrs   AttributeSet
     */
    public SoundPlayAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * @param context Context
     */
    public SoundPlayAnimationView(Context context) {
        super(context);
        init(null);
    }

    private Runnable runnable = () -> {
        redraw();
    };

    private void redraw() {
        invalidate();
    }

    private void init(AttributeSet attrs) {
        TypedArray a;
        int color = Color.WHITE;
        if (attrs != null) {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.SoundPlayAnimationView);
            // Index 0 of the styleable array is taken as the bar color; it is white when unset or
            // when no attributes are given.
            color = a.getColor(0, Color.WHITE);
            a.recycle();
        }

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //每根竖线的宽度和他们之间的间隔

        for (int i = 0; i < 4; i++) {
            // Bar i starts at (barWidth + BAR_SPACING) * i; its top is random in [0, viewHeight),
            // which needs a positive viewHeight since Random.nextInt rejects a bound of zero or
            // less.
            rectF.set((barWidth + BAR_SPACING) * i, random.nextInt(viewHeight), barWidth + (barWidth + BAR_SPACING) * i,
                    viewHeight);
            //画矩形
            canvas.drawRect(rectF, paint);
        }
        // 150ms 后重绘
        postDelayed(runnable, 150);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width left after three gaps is split four ways with integer division, e.g. width 60 and
        // spacing 9 give (60 - 27) / 4 = 8.
        barWidth = (getMeasuredWidth() - BAR_SPACING * 3) / 4;
    }
}
