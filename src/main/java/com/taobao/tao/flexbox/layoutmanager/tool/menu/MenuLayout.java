/*
 * Lays out its children in one column of equal squares, each childSize wide and high, offset from
 * the top-left by half a child. Children are measured to exactly childSize. setChildSize must be
 * called before layout, and setLayoutPosition derives the offsets from that size alone. While
 * layoutLocked is set, layout requests are dropped and onLayout does nothing.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.menu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MenuLayout extends ViewGroup {

    private boolean layoutLocked = false;

    private int offsetX = 0;//相对父View来说的偏移
    private int offsetY = 0;
    private int childSize;//每个子View的高和宽

    public MenuLayout(Context context) {
        this(context, null);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);

    }

    /**
     * Example with childSize 100 and offsets of 50: every child spans x 150 to 250, and the tops
     * are 0, 150 and 300 for i = 0, 1 and 2, so each step is one and a half children, leaving half
     * a child of gap. With ViewGroup's default drawing order, index equals i.
     */
    private void layoutChildren() {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            int index = getChildDrawingOrder(count, i);
            Rect rect = new Rect();
            rect.left = offsetX + childSize;
            rect.right = rect.left + childSize;
            rect.top = offsetY + i * childSize -  childSize / 2 + i * childSize / 2;
            rect.bottom = rect.top + childSize;

            View child = getChildAt(index);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public boolean isLayoutLocked() {
        return layoutLocked;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutLocked) {
            return;
        }

        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        // Each child is forced to exactly childSize square, whatever its own layout params say.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void requestLayout() {
        if (!layoutLocked) {
            super.requestLayout();
        }
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
    }

    /**
     * 位置设置，偏移只取决于子View大小，x、y不参与计算
     * @param x
     * @param y
     */
    public void setLayoutPosition(int x, int y) {
        // E.g. childSize 100 gives both offsets 50; call this after setChildSize, or both offsets
        // are 0.
        offsetX = childSize / 2;
        offsetY = childSize / 2;
    }
}
