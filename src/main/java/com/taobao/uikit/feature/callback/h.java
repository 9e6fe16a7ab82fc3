package com.taobao.uikit.feature.callback;

/** Measure callbacks: bK before the view measures itself, bL after, with the same specs. */
public interface h {
    void bK(int widthMeasureSpec, int heightMeasureSpec);

    void bL(int widthMeasureSpec, int heightMeasureSpec);
}
