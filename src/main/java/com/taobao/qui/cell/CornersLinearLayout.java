/*
 * Rounds the corners of a LinearLayout by clipping all of its drawing, children included, to a
 * rounded rectangle. The radii are read from the QnCornersLayout attributes at construction or
 * replaced through setCorners. onMeasure keeps the measured size, and draw turns that size and the
 * radii into a new clip path on every frame.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.qui.QuiResources;

/**
 * 可设置圆角的LinearLayout，请在layout文件里设置属性：
 * <code>
 leftTopCorner: 左上角圆角, default = 0;
 rightTopCorner: 右上角圆角, default = 0;
 leftBottomCorner: 左下角圆角, default = 0;
 rightBottomCorner: 右下角圆角, default = 0;
 </code>
 */
public class CornersLinearLayout extends LinearLayout {
    private Context mContext;
    private float leftTopCorner;
    private float rightTopCorner;
    private float rightBottomCorner;
    private float leftBottomCorner;
    private int mWidth;
    private int mHeight;

    public CornersLinearLayout(Context context) {
        this(context, null);
    }

    public CornersLinearLayout(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornersLinearLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, QuiResources.styleable.QnCornersLayout);
        // A missing attribute gives 0, which means a square corner.
        leftTopCorner = a.getDimension(QuiResources.styleable.QnCornersLayout_leftTopCorner, 0);
        rightTopCorner = a.getDimension(QuiResources.styleable.QnCornersLayout_rightTopCorner, 0);
        rightBottomCorner = a.getDimension(QuiResources.styleable.QnCornersLayout_rightBottomCorner, 0);
        leftBottomCorner = a.getDimension(QuiResources.styleable.QnCornersLayout_leftBottomCorner, 0);
        a.recycle();
    }

    @Override public void draw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        // The rectangle is built from the size stored in onMeasure, not from the current layout
        // bounds.
        RectF rectF = new RectF(0, 0, mWidth, mHeight);
        // The radii are given as x and y pairs in clockwise order from the top-left, as
        // addRoundRect expects. Repeating each value keeps every corner circular.
        float[] r = {leftTopCorner, leftTopCorner, rightTopCorner, rightTopCorner, rightBottomCorner, rightBottomCorner, leftBottomCorner, leftBottomCorner};
        path.addRoundRect(rectF, r, Path.Direction.CCW);
        canvas.clipPath(path);
        super.draw(canvas);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.mWidth = this.getMeasuredWidth();
        this.mHeight = this.getMeasuredHeight();
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * The parameter order is top-left, top-right, bottom-left, bottom-right, not the clockwise
     * order used in draw. Nothing is redrawn here; the new radii appear on the next draw.
     */
    public void setCorners(float leftTopCorner, float rightTopCorner, float leftBottomCorner, float rightBottomCorner) {
        this.leftTopCorner = leftTopCorner;
        this.rightTopCorner = rightTopCorner;
        this.leftBottomCorner = leftBottomCorner;
        this.rightBottomCorner = rightBottomCorner;
    }
}
