/*
 * Clips a FrameLayout and everything it draws, children included, to a rounded rectangle whose
 * four corner radii come from layout attributes or from setCorners. onMeasure records the measured
 * size. On each frame, draw builds a new path from that size and clips to it before the normal
 * drawing runs.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.taobao.qui.QuiResources;

/**
 * 可设置圆角的FrameLayout，请在layout文件里设置属性：
 * <code>
 leftTopCorner: 左上角圆角, default = 0;
 rightTopCorner: 右上角圆角, default = 0;
 leftBottomCorner: 左下角圆角, default = 0;
 rightBottomCorner: 右下角圆角, default = 0;
 </code>
 */
public class CornersFrameLayout extends FrameLayout {
    private float leftTopCorner;
    private float rightTopCorner;
    private float rightBottomCorner;
    private float leftBottomCorner;
    private int mWidth;
    private int mHeight;

    public CornersFrameLayout(Context context) {
        this(context, null);
    }

    public CornersFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornersFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, QuiResources.styleable.QnCornersLayout);
        // Each radius defaults to 0, which leaves that corner square.
        leftTopCorner = a.getDimension(QuiResources.styleable.QnCornersLayout_leftTopCorner, 0);
        rightTopCorner = a.getDimension(QuiResources.styleable.QnCornersLayout_rightTopCorner, 0);
        rightBottomCorner = a.getDimension(QuiResources.styleable.QnCornersLayout_rightBottomCorner, 0);
        leftBottomCorner = a.getDimension(QuiResources.styleable.QnCornersLayout_leftBottomCorner, 0);
        a.recycle();
    }

    @Override public void draw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        // The rectangle uses the size cached in onMeasure, so the clip follows the last measure
        // pass.
        RectF rectF = new RectF(0, 0, mWidth, mHeight);
        // Path.addRoundRect takes x and y radius pairs clockwise from the top-left: top-left,
        // top-right, bottom-right, bottom-left. Each corner uses the same value for x and y, so
        // the corner is circular.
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
     * The arguments run top-left, top-right, bottom-left, bottom-right, which differs from the
     * array order in draw. The values are only stored and appear at the next draw.
     */
    public void setCorners(float leftTopCorner, float rightTopCorner, float leftBottomCorner, float rightBottomCorner) {
        this.leftTopCorner = leftTopCorner;
        this.rightTopCorner = rightTopCorner;
        this.leftBottomCorner = leftBottomCorner;
        this.rightBottomCorner = rightBottomCorner;
    }
}
