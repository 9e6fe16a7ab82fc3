/*
 * A plain mutable holder of four int edges with a getter and setter each. All edges start at 0,
 * and no setter checks that left stays at or below right or that top stays at or below bottom.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

/**
 * Where HScrollview lays out one child: its edges in the scroll view's content coordinates.
 */
public class ChildBounds {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
