package com.taobao.tixel.magicwand.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * A top-to-bottom colour gradient, used as a shade behind text at the bottom of an item. The
 * gradient runs from the begin colour at the top to the end colour at the bottom.
 */
public class GradientShadowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int beginColor = 0x00000000;
    private int endColor = 0x80000000;

    public GradientShadowView(Context context) {
        super(context);
    }

    public void setBeginColor(int color) {
        beginColor = color;
        paint.setShader(null);
        invalidate();
    }

    public void setEndColor(int color) {
        endColor = color;
        paint.setShader(null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint.getShader() == null) {
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), beginColor, endColor,
                    Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
