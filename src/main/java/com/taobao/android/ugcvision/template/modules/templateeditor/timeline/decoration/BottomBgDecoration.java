/*
 * Draws one dark rounded bar under the timeline thumbnails across the visible part of the strip,
 * and reserves space for it below every item; it is hidden in view mode 3.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;

public class BottomBgDecoration extends AbstractBaseDecoration {

    private Paint paint = new Paint();
    private float bottomY;

    public BottomBgDecoration(TimeLineController timeline) {
        super(timeline);
        paint.setColor(Color.parseColor("#2A2A2A"));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(1.5f));
    }

    @Override
    public void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets 60dp of bottom inset, so the 30dp bar centered 25dp below the row fits
        // inside it.
        outRect.set(0, 0, 0, dpToPx(60));
    }

    @Override
    protected boolean isVisible() {
        return timeline.getViewMode() != 3;
    }

    @Override
    public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        int left = 0, right = parent.getWidth();

        // Child 1 being present means there are at least two children, so the index childCount - 2
        // used below is valid.
        View childAt = parent.getChildAt(1);
        if (childAt == null) {
            return;
        }

        // The bar starts at the first frame's left edge only while adapter position 1 is on screen
        // and shifted right; otherwise it starts at the view's left edge.
        if (parent.getChildAdapterPosition(childAt) == 1 && childAt.getX() > 0) {
            left = (int) childAt.getX();
        }

        View lastChild = parent.getChildAt(childCount - 2);

        if (parent.getChildAdapterPosition(lastChild) == itemCount - 2) {
            right = lastChild.getRight() + timeline.getTailOffset();
        }

        // Cached after the first draw, so later layout changes do not move the bar.
        if (bottomY == 0) {
            bottomY = childAt.getY() + childAt.getHeight() + dpToPx(25f);
        }
        RectF rectF = new RectF(left, bottomY - dpToPx(15), right, bottomY + dpToPx(15));
        canvas.drawRoundRect(rectF, dpToPx(2.5f), dpToPx(2.5f), paint);

    }

}
