/*
 * Draws the layout handed to setLayout, shifted by the view's left and top padding. Without a
 * layout, only the base view draws.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.view.View;

/**
 * A view that draws a text layout made beforehand.
 */
public class StaticLayoutView extends View {
    private Layout layout;

    public StaticLayoutView(Context context) {
        super(context);
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        // Redraws so the new text shows; the view's size is left to the base measuring.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != null) {
            // Save and restore undo the padding shift, so later drawing on this canvas is not
            // offset.
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
