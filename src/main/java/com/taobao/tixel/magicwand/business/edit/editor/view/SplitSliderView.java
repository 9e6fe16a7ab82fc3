/*
 * Draws a split marker. When the marker is not added, this is a thin black vertical line through
 * the centre. In every state it is also a bitmap scaled into a centred SIZE square, with the
 * bitmap chosen from four drawables by the added and selected flags. bitmap is null until setState
 * runs, so setState must be called before the first draw.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class SplitSliderView extends View {

    private static final int SIZE = ThemeConstants.dp30;
    private static final int LINE_WIDTH = ThemeConstants.dp2;
    public static final int TRACK_WIDTH = ThemeConstants.dimen36Dp;

    private Paint mPaint;
    private Bitmap bitmap;
    private Rect srcRect;
    private Rect dstRect;
    private boolean added;
    private boolean selected;

    public SplitSliderView(Context context) {
        super(context);
        srcRect = new Rect();
        dstRect = new Rect();
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    /**
     * Decodes a new bitmap from resources on every state change.
     */
    private void updateBitmap() {
        if (added && selected) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_editor_transition_add_select);
        } else if (added) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_editor_transition_add);
        } else if (selected) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_editor_transition_unadd_select);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_editor_transition_unadd);
        }
    }

    /**
     * The second argument sets the selected flag.
     */
    public void setState(boolean add, boolean test) {
        added = add;
        selected = test;
        updateBitmap();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int allWidth = getMeasuredWidth();
        int allHeight = getMeasuredHeight();
        // Draws with no colour filter on the paint.
        mPaint.setColorFilter(null);
        if (!added) {
            // Integer halves centre the line; a 60 px view with a 4 px line fills x from 28 to 32.
            canvas.drawRect(allWidth / 2 - LINE_WIDTH / 2, 0,
                    allWidth / 2 + LINE_WIDTH / 2,
                    allHeight,
                    mPaint);
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        srcRect.set(0, 0, bitmapWidth, bitmapHeight);
        // For a 60 by 100 view and a 30 px SIZE, the bitmap fills (15, 35) to (45, 65), whatever
        // its own size.
        dstRect.set(allWidth / 2 - SIZE / 2, allHeight / 2 - SIZE / 2,
                allWidth / 2 + SIZE / 2, allHeight / 2 + SIZE / 2);
        canvas.drawBitmap(bitmap, srcRect, dstRect, mPaint);
    }
}
