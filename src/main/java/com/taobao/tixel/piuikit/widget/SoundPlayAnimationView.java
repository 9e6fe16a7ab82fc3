/*
 * Draws four bottom-aligned filled bars of random heights and redraws about every 150 ms, like a
 * level meter. onMeasure derives the bar width from the measured width minus three 3dp gaps. The
 * colour comes from the paint_color attribute, with white as the default. onDraw posts a delayed
 * invalidate each time it runs, which keeps the redraw loop going.
 */
package com.taobao.tixel.piuikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.UiResources;

import java.util.Random;

public class SoundPlayAnimationView extends View {
    private Paint paint;
    private Random random;
    private RectF rectF;
    private int barWidth;
    private int viewHeight;
    private static final int barSpacing = UiStyles.dimen3dp;

    public SoundPlayAnimationView(Context context) {
        super(context);
        init(null);
    }

    public SoundPlayAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SoundPlayAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Posted from onDraw. Invalidating leads to the next onDraw, which posts this again.
     */
    private Runnable runnable = () -> invalidateView();

    private void invalidateView() {
        invalidate();
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray;
        int color = Color.WHITE;

        // Without attributes the colour stays white.
        if (attrs != null) {
            Context ctx = getContext();

            typedArray = ctx.obtainStyledAttributes(attrs, UiResources.StyleableResources.SoundPlayAnimationView);

            color = typedArray.getColor(UiResources.StyleableResources.SoundPlayAnimationView_paint_color, color);
            typedArray.recycle();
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
        // 绘制四个随机高度的竖条，并定时重绘
        for (int i = 0; i < 4; i++) {
            // The top is random in [0, viewHeight), so each bar is at least 1px tall. Example:
            // barWidth 18 and a 9px gap put bar 2 at x 54..72.
            rectF.set(i * (barWidth + barSpacing), (float) random.nextInt(viewHeight), i * (barWidth + barSpacing) + barWidth, viewHeight);
            canvas.drawRect(rectF, paint);

        }
        postDelayed(runnable, 150);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height comes from the spec size, not from getMeasuredHeight.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a 100px width with 3dp = 9px gives (100 - 27) / 4 = 18 after integer division.
        barWidth = (getMeasuredWidth() - 3 * barSpacing) / 4;
    }
}
