/*
 * Holds one bubble's rectangle (x, y, width, height) and its grid cell (column, row). It also
 * links to the positions next to it on each side, and BubbleView follows those links when it moves
 * a bubble sideways. compareTo uses compareGrid, so positions sort row by row.
 */
package com.alibaba.aliweex.bubble;

import androidx.annotation.NonNull;

/**
 * <p>
 * 气泡View对象的坐标实例<br>
 * 描述该气泡View的矩形区域
 * </p>
 */
public class BubblePosition implements Comparable {

    /**
     * 当前类的标识符标签
     */
    private static final String TAG = "k";

    /**
     * A flag of bubble
     */
    boolean flagged;

    /**
     * 左侧相邻气泡View的坐标实例
     */
    BubblePosition left;

    /**
     * 右侧相邻气泡View的坐标实例
     */
    BubblePosition right;

    /**
     * 上方相邻气泡View的坐标实例
     */
    BubblePosition top;

    /**
     * 下方相邻气泡View的坐标实例
     */
    BubblePosition bottom;

    /**
     * 气泡View的横坐标位置
     */
    float x;

    /**
     * 气泡View的纵坐标位置
     */
    float y;

    /**
     * 气泡View的宽度
     */
    float width;

    /**
     * 气泡View的高度
     */
    float height;

    /**
     * 气泡View所属的网格列号
     */
    int column;

    /**
     * 气泡View所属的网格行号
     */
    int row;


    /**
     * These are static, so every position shares one screen size.
     */
    static float screenWidth, screenHeight;

    /**
     * Reads x, y, width and height in that order, and only from an array of exactly four. A null
     * array or any other length leaves all four at zero.
     */
    public BubblePosition(float[] array) {

        if (array != null && array.length == 4) {
            this.x = array[0];
            this.y = array[1];
            this.width = array[2];
            this.height = array[3];
        }

    }

    @Override
    public int compareTo(@NonNull Object another) {
        // The argument is cast, so passing anything but a BubblePosition throws
        // ClassCastException.
        return this.compareGrid((BubblePosition) another);
    }

    void setRight(BubblePosition right) {
        this.right = right;
    }

    void setLeft(BubblePosition left) {
        this.left = left;
    }

    void setTop(BubblePosition top) {
        this.top = top;
    }

    void setBottom(BubblePosition bottom) {
        this.bottom = bottom;
    }


    /**
     * The row decides first and the column only breaks ties, and only the sign of each difference
     * is returned. For example, column 5, row 0 against column 0, row 1 gives -1.
     */
    public int compareGrid(@NonNull BubblePosition another) {

        int diff0 = this.column - another.column;
        int diff1 = this.row - another.row;

        if (diff1 > 0) {
            return 1;
        } else if (diff1 < 0) {
            return -1;
        } else if (diff0 > 0) {
            return 1;
        } else if (diff0 < 0) {
            return -1;
        }

        return 0;
    }


    @Override
    public String toString() {
        // Neighbours print only as present or absent, for example mLeft=true.
        return "{[" + column + "," + row + "]" +
                "x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", mLeft=" + (left != null) +
                ", mRight=" + (right != null) +
                ", mTop=" + (top != null) +
                ", mBottom=" + (bottom != null) +
                '}';
    }
}
