// Stand-in for taopai's delegating layout widget: a FrameLayout whose measuring a layout manager may take over.
package com.taobao.taopai.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DelegateLayout extends FrameLayout {

    /** Measures a DelegateLayout in its own way; by default as a FrameLayout. */
    public abstract static class LayoutManager {
        protected void onMeasure(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
            layout.measureAsFrame(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private LayoutManager layoutManager;

    public DelegateLayout(Context context) {
        super(context);
    }

    public DelegateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelegateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutManager != null) {
            layoutManager.onMeasure(this, widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    final void measureAsFrame(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
