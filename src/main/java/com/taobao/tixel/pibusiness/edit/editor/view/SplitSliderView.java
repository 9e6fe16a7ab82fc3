/*
 * Draws a marker centred in its bounds: a thin black vertical line while not added, plus an icon
 * chosen by setState. setState stores the added and selected flags, decodes the one of four
 * drawables that matches them, and redraws.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class SplitSliderView extends View {
    public static final  int DEFAULT_WIDTH = UiStyles.dimen36dp;
    /**
     * Side of the square the icon is scaled into, centred in the view.
     */
    private static final int SIZE = UiStyles.dp30;
    private static final int LINE_WIDTH = UiStyles.dp2;

    private Paint  mPaint   = new Paint();
    private Bitmap bitmap;
    private Rect   bitmapRect = new Rect();
    private Rect   drawRect   = new Rect();
    private boolean added;
    private boolean selected;

    public SplitSliderView(Context context) {
        super(context);
        mPaint.setColor(Color.BLACK  );
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

    }

    private void loadIcon() {
        if (added && selected) {
            // A new bitmap is decoded from resources on every setState call, one drawable per flag
            // combination.
            bitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes2.ic_editor_transition_add_select);
        } else if (added) {
            bitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes2.ic_editor_transition_add);
        } else if (selected) {
            //未添加选中状态
            bitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes2.ic_editor_transition_unadd_select);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes2.ic_editor_transition_unadd);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = getMeasuredWidth();
        int y = getMeasuredHeight();

        mPaint.setColorFilter(null);

        if (!added) {
            // The line is LINE_WIDTH wide and full height, centred horizontally, and is hidden
            // once added.
            canvas.drawRect(x / 2 - LINE_WIDTH / 2, 0, x / 2 + LINE_WIDTH / 2, y, mPaint);
        }
        // bitmap stays null until setState first runs, so before that only the line is drawn.
        if (bitmap != null) {
            // The whole bitmap is scaled into a SIZE square centred on the view, whatever its own
            // pixel size.
            bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawRect.set(x / 2 - SIZE / 2, y / 2 - SIZE / 2, x / 2 + SIZE / 2, y / 2 + SIZE / 2);
            canvas.drawBitmap(bitmap, bitmapRect, drawRect, mPaint);
        }
    }

    public void setState(boolean added, boolean selected) {

        this.added = added;
        this.selected = selected;
        loadIcon();

        invalidate();
    }
}
