/*
 * Lays out children like a frame layout. Measuring sizes the group to its largest child plus that
 * child's margins, plus its own paddings. Layout places each child at its measured size inside the
 * padded area, using the horizontal and vertical bits of its gravity, offset by margins. Both
 * passes cast each child's layoutParameter to GPUFrameLayout.LayoutParams, so children must carry
 * that type. Positions are computed from the parent-relative edges and then made relative to this
 * view by subtracting left and top.
 */
package com.taobao.gpuviewx.view;

import android.view.Gravity;

/**
 *  类似于Android FrameLayout的GPUViewGroup实现
 */

public class GPUFrameLayout extends GPUViewGroup {

    /* 使用默认的GPUViewGroup构造函数 */
    public GPUFrameLayout() {
        super();
    }

    public GPUFrameLayout(boolean useFrameBuffer) {
        super(useFrameBuffer);
    }

    /* 支持对齐方式Gravity的子View {@link GPUView#layoutParameter}布局参数*/
    public static final class LayoutParams extends GPUViewGroup.LayoutParams {

        /* 子View的对齐方式 {@link Gravity#LEFT} / {@link Gravity#RIGHT} / {@link Gravity#TOP} / {@link Gravity#BOTTOM} */
        public int gravity = Gravity.TOP | Gravity.LEFT;

        /* 子View左上右下边缘的边距 */
        public int marginLeft = 0;
        public int marginTop = 0;
        public int marginRight = 0;
        public int marginBottom = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * 对之前测量的子View进行重新布局, 子View尺寸保持不变但会考虑到对齐方式和边距信息
     * 根据 {@link Gravity} 对子View添加偏移位移信息, 子View的对齐方式使用 {@link LayoutParams#gravity}设置.
     *
     * @param changed 当前View或其子View是否发生改变
     * @param left    当前View左边缘在父View坐标系中的相对坐标值
     * @param top     当前View上边缘在父View坐标系中的相对坐标值
     * @param right   当前View右边缘在父View坐标系中的相对坐标值
     * @param bottom  当前View下边缘在父View坐标系中的相对坐标值
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Left and top paddings are read once and shared by every child's layout.
        final int parentLeft = paddings.left, parentTop = paddings.top;
        forEachChild(child -> {
            layoutChild(left, parentLeft, right, top, parentTop, bottom, child);
        });
    }

    private void layoutChild(int left, int parentLeft, int right,
                             int top, int parentTop, int bottom, GPUView child) {
        LayoutParams lp = (LayoutParams) child.layoutParameter;
        int gravity = lp.gravity;
        // Layout direction 0 is left-to-right, so START and END resolve to LEFT and RIGHT before
        // the horizontal bits are tested.
        int absoluteGravity = Gravity.getAbsoluteGravity(gravity, 0);
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int parentRight = right - paddings.right;
        int parentBottom = bottom - paddings.bottom;
        // childLeft and childTop include left and top, while childRight and childBottom start from
        // right and bottom, so all four edges are in the coordinates passed to onLayout.
        int childLeft = parentLeft + left;
        int childRight = parentRight;
        int childTop = parentTop + top;
        int childBottom = parentBottom;
        int childWidth = child.getMeasuredSize().width;
        int childHeight = child.getMeasuredSize().height;

        int x, y;

        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // The free space is split in half and only marginLeft is added. For example, left
                // 0, right 300, width 100 and marginLeft 10 give x 110.
                x = childLeft + ((childRight - childLeft - childWidth) / 2) + lp.marginLeft;
                break;

            case Gravity.RIGHT:
                // For example, left 0, right 300, paddingRight 20, width 100 and marginRight 10
                // give x 170.
                x = childRight - childWidth - lp.marginRight;
                break;

            case Gravity.LEFT:
            default:
                x = childLeft + lp.marginLeft;
                break;
        }

        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                // Same centering as horizontal: half the free height plus marginTop only, with
                // marginBottom ignored.
                y = childTop + ((childBottom - childTop - childHeight) / 2) + lp.marginTop;
                break;

            case Gravity.BOTTOM:
                y = childBottom - childHeight - lp.marginBottom;
                break;

            case Gravity.TOP:
            default:
                y = childTop + lp.marginTop;
                break;
        }

        // Makes the position relative to this view. For example, left 50, paddingLeft 8 and
        // marginLeft 4 give 62, then 12, which is padding plus margin.
        x -= left;
        y -= top;

        child.layout(x, y, x + childWidth, y + childHeight,
                size.width, size.height);
    }

    /**
     * 计算View的宽和高.这里当前ViewGroup的大小由子View集合中最大子View的大小决定
     *
     * @param widthMeasureSpec  表达对当前视图的水平空间要求
     * @param heightMeasureSpec 表达对当前视图的垂直空间要求
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;

        // Size is the largest child plus its margins and the paddings. With no children it
        // measures the paddings alone before resolving against the specs.
        for (int i = 0; i < getChildCount(); i++) {
            GPUView child = getChildAtIndex(i);
            // Each child is measured before its measured size is read for the maximum.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.layoutParameter;
            maxWidth = Math.max(maxWidth,
                    child.getMeasuredSize().width + lp.marginLeft + lp.marginRight);
            maxHeight = Math.max(maxHeight,
                    child.getMeasuredSize().height + lp.marginTop + lp.marginBottom);
        }

        setMeasuredDimension(
                resolveSizeAndState(maxWidth + paddings.left + paddings.right, widthMeasureSpec),
                resolveSizeAndState(maxHeight + paddings.top + paddings.bottom, heightMeasureSpec));
    }

}
