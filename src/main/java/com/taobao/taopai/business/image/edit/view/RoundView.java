/*
 * Draws one circle: a ring in the ring color when unchecked, and a filled disc in the fill color
 * when checked. The Checkable methods change the state and repaint the view. Radius and stroke
 * width come from XML attributes, with density-scaled defaults, and onMeasure sizes the view as a
 * square that fits the circle, its stroke and the padding. setRadius animates the radius, shows
 * the view, and afterwards schedules a hide on the main-thread handler. The overridden
 * setVisibility turns VISIBLE into an instant alpha reset and GONE into a 250 ms fade before the
 * real visibility changes.
 */
package com.taobao.taopai.business.image.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;

/**
 * 圆形View，包含<code>选中</code>状态和<code>正常展示</code>状态
 *
 * 正常状态下以圆环显示，选中状态下以填充色高亮显示
 */
public class RoundView extends View implements Checkable {
    /**
     * Until the constructor this 2 is a dp value; it is scaled by density to give the default
     * stroke in pixels, e.g. density 3 gives 6 px when no attribute is set.
     */
    private int mStrokeWidth = 2;//非选中状态下圆环的宽度

    private int mFillColor;//选中状态的颜色
    private int mRingColor;//正常状态的颜色

    int mRadius;//半径
    private boolean mChecked; //是否为选中状态

    private Paint mPaint; //画笔

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float mDensity = context.getResources().getDisplayMetrics().density;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        mFillColor = typedArray.getColor(R.styleable.RoundView_round_fill_color, Color.parseColor("#FF5000"));
        mRingColor = typedArray.getColor(R.styleable.RoundView_round_ring_color, Color.parseColor("#505050"));
        // The 7.5 dp default is truncated to whole pixels, so at density 3 the value 22.5 becomes
        // 22.
        mRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundView_round_radius, (int) (7.5 * mDensity));
        mStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.RoundView_round_stroke, (int) (mStrokeWidth * mDensity));

        typedArray.recycle();

        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingColor);
        mPaint.setStrokeWidth(mStrokeWidth);
    }


    /**
     * Uses the parent's size only under EXACTLY; under UNSPECIFIED or AT_MOST it returns the given
     * size as it is, even when that is larger than the spec size.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Sets visibility on View directly, skipping the animated override below; the VISIBLE branch
     * and the end of the fade-out use it to apply the real state.
     */
    public void callSuperVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public int getColor() {
        return mFillColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    /**
     * Adds the stroke width to the radius, which matches the half-size per side that onMeasure
     * reserves before padding.
     */
    public int getRadius() {
        return mRadius + mStrokeWidth; //实际的view大小要考虑到 stroke的宽度
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Centres the circle on the view's width and height, ignoring padding, with radius mRadius; in
     * ring mode the stroke straddles that radius, half inside and half outside.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Style and color are set on every draw because one Paint serves both states.
        if (mChecked) {//是否选中
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mFillColor);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mRingColor);
        }
        //画圆
        canvas.drawCircle(1.0f * getWidth() / 2, 1.0f * getHeight() / 2, mRadius, mPaint);
    }

    /**
     * Reserves a full stroke width beyond the radius on each side and uses the larger resolved
     * side for both, which keeps the view square; e.g. radius 22 and stroke 6 with no padding and
     * no EXACTLY spec give 56 x 56.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int radius = (mRadius + mStrokeWidth) * 2;
        int width = radius + getPaddingLeft() + getPaddingRight();
        int height = radius + getPaddingTop() + getPaddingBottom();
        int donValue = Math.max(getDefaultSize(width, widthMeasureSpec), getDefaultSize(height, heightMeasureSpec));
        setMeasuredDimension(donValue, donValue);
    }

    /**
     * 设置是否为选中状态
     *
     * @param checked
     */
    @Override
    public void setChecked(boolean checked) {
        // Only a real change triggers a redraw.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    /**
     * 设置半径
     *
     * @param radius
     */
    public void setRadius(int radius) {
        // An unchanged radius starts no animation and no show/hide cycle.
        if (mRadius != radius) {

            //取消在渐变开始前的自动透明
            mHandler.removeCallbacks(mHideRunnable);
            // Shows the view at once, with alpha reset to 1, so the size change can be seen while
            // it animates.
            setVisibility(VISIBLE);


            // Each frame of this 250 ms animation writes mRadius and requests a redraw, so onDraw
            // grows or shrinks the circle step by step.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mRadius, radius);
            valueAnimator.setDuration(250);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRadius = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    //渐变完成后停留1000ms在隐藏
                    mHandler.postDelayed(mHideRunnable, DELAYMILLIS);
                }
            });

            valueAnimator.start();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Delay in milliseconds between the end of a radius animation and the hide that fades the view
     * out.
     */
    final public static long DELAYMILLIS = 1000;
    /**
     * Bound to the main looper so the hide runs on the UI thread, though it is posted from
     * animator callbacks; setRadius cancels any pending hide before it animates again.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    @Override
    public void setVisibility(final int visibility) {
        // A request for the current state returns early, so a second GONE does not start another
        // fade.
        if (visibility == getVisibility()) {
            return;
        }
        // Only VISIBLE and GONE are acted on; VISIBLE snaps alpha back to 1 at once, undoing an
        // earlier fade, and then applies the state.
        if (visibility == VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1)
                    .setDuration(0);
            objectAnimator.start();
            callSuperVisibility(visibility);
        } else if (visibility == GONE) {
            // Fades alpha from 1 to 0 over 250 ms and switches to GONE only when the fade ends, so
            // getVisibility still reports the old value during the fade.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0)
                    .setDuration(250);
            objectAnimator.start();
            //动画结束后
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callSuperVisibility(visibility);
                }
            });
        }
    }
}
