/*
 * Shows a row of size options inflated as RoundView children and marks the chosen one with a
 * filled circle drawn over them. Tapping a child reports its index to the listener and animates
 * the circle's centre from where it is to that child's centre over 250 ms, adopting the child's
 * radius. dispatchDraw lazily places the circle on the default child (index 1) and builds a path
 * linking the children along the vertical middle. The default index is reported as soon as a
 * listener is set.
 */
package com.taobao.taopai.business.image.edit.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taobao.taopai.business.R;

public class MosaicSizeView extends LinearLayout {

    /**
     * The selected option starts as null, so the first tap on any child, including the default
     * one, reports and animates.
     */
    private RoundView mHighLightView;

    /**
     * The circle centre drawn on each frame and updated by the running animation.
     */
    Point mCurrentPoint = new Point();
    private Paint mPaint;
    private float mRadius;
    private Path mPath;
    private Paint mLinePaint;
    private int mDefaultIndex;
    private OnCheckChangedListener mOnCheckChangedListener;
    private ValueAnimator mAnimator;

    /**
     * Reports the default index at once, so the listener must be non-null. Later taps report
     * through setHighLight.
     */
    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        mOnCheckChangedListener = onCheckChangedListener;
        onCheckChangedListener.onCheckChanged(mDefaultIndex);
    }

    public MosaicSizeView(Context context) {
        this(context, null);
    }

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        setClipChildren(false);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#FF5000"));

        // The theme's colour attribute replaces the fallback colour unless the resolved colour
        // equals -1.
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.custom_attr_color, tv, true);
        int defaultColor = ContextCompat.getColor(getContext(), tv.resourceId);
        if (defaultColor!=-1){
            mPaint.setColor(defaultColor);
        }else {
            mPaint.setColor(Color.parseColor("#FF5000"));
        }

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.TRANSPARENT);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is 2 dp converted to pixels.
        mLinePaint.setStrokeWidth(density * 2);

        // Every child is cast to RoundView on click and on first draw, so the inflated layout may
        // contain only RoundView children.
        LayoutInflater.from(getContext()).inflate(R.layout.taopai_size_selector, this);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setHighLight((RoundView) v);
                }
            });
        }
        // Selects the second child as the default, which the circle marks before any tap.
        setDefaultHighLight(1);

    }


    public interface OnCheckChangedListener{
        void onCheckChanged(int position);
    }


    private int getChildViewIndex(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == view) {
                return i;
            }
        }
        // A view that isn't a child is reported as index 0.
        return 0;
    }

    private void setDefaultHighLight(int index) {
        mDefaultIndex = index;
    }

    /**
     * Created on the first draw at the default child's centre, then kept at the last animated
     * position so a new animation starts where the circle is.
     */
    Point mPreviousPoint;

    @Override
    protected void dispatchDraw(Canvas canvas) {

        int y = this.getHeight() / 2;
        // This waits for the first draw because child positions and sizes are only known after
        // layout.
        if (mPreviousPoint == null) {
            mPreviousPoint = new Point();
            View childAt = getChildAt(mDefaultIndex);
            int left = childAt.getLeft() + childAt.getWidth() / 2;
            int top = childAt.getTop() + childAt.getHeight() / 2;
            mPreviousPoint.x = left;
            mPreviousPoint.y = top;
            mCurrentPoint.set(mPreviousPoint.x, mPreviousPoint.y);

            mRadius = ((RoundView) childAt).getRadius();
        }
        // The path is built once. It moves to child 0's inner right edge minus 2, then for each
        // later child draws a line to its inner left edge and jumps across its inner width. For
        // 100-wide children at x 0, 100, 200 with padding 10, it moves to 88, draws to 110, jumps
        // to 190, draws to 210 and jumps to 290.
        if (mPath == null) {
            mPath = new Path();
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (i == 0) {
                    mPath.moveTo(childAt.getWidth() - childAt.getPaddingRight() - 2, y);
                } else {
                    int paddingLeft = childAt.getLeft() + childAt.getPaddingLeft();
                    mPath.lineTo(paddingLeft, y);
                    mPath.rMoveTo(childAt.getWidth() - childAt.getPaddingRight() - childAt.getPaddingLeft(), 0);
                }
            }
        }
        // The children are drawn first, so the path and circle appear on top of them.
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.drawPath(mPath, mLinePaint);
        canvas.drawCircle(mCurrentPoint.x, mCurrentPoint.y, mRadius, mPaint);
        canvas.restore();

    }

    public void setHighLight(RoundView view) {
        // Tapping the selected view again does nothing, and the listener hears the new index
        // before the animation starts.
        if (view != mHighLightView) {
            mHighLightView = view;
            if (mOnCheckChangedListener != null) {
                mOnCheckChangedListener.onCheckChanged(getChildViewIndex(view));
            }
            mRadius = mHighLightView.getRadius();
            int left = view.getLeft() + view.getWidth() / 2;
            int top = view.getTop() + view.getHeight() / 2;
            Point end = new Point();
            end.x = left;
            end.y = top;
            // The running animation is cancelled so only one animator drives mCurrentPoint.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Point>() {
                @Override
                public Point evaluate(float fraction, Point startValue, Point endValue) {
                    // Linear interpolation truncated to int. At fraction 0.5 from x 50 to 250, x
                    // is 150.
                    int x = (int) (startValue.x + (endValue.x - startValue.x) * fraction);
                    int y = (int) (startValue.y + fraction * (endValue.y - startValue.y));
                    Point point = new Point();
                    point.x = x;
                    point.y = y;
                    return point;
                }
            }, mPreviousPoint, end);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Point p = (Point) animation.getAnimatedValue();
                    mCurrentPoint.set(p.x, p.y);
                    postInvalidate();
                    // The previous point follows each frame, so an interrupting tap animates from
                    // the circle's current spot.
                    mPreviousPoint.set(mCurrentPoint.x, mCurrentPoint.y);
                }
            });
            mAnimator = animator;
            animator.start();
        }
    }
}
