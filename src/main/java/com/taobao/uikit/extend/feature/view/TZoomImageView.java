/*
 * Pans and pinch-zooms the drawable of an image view by driving its image matrix from touch
 * events. On the first touch it records the laid-out matrix as a 1x baseline and switches to
 * MATRIX scale type. One-finger drags move the matrix saved at touch-down, kept inside the image's
 * edges. When an edge is reached horizontally, the view lets its parent take the gesture again.
 * Two-finger pinches scale that saved matrix about the fingers' midpoint, and on release a scale
 * below 1x or above 5x of baseline is animated back by animator, which computeScroll polls each
 * frame.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 支持简单手势的大图浏览
 *
 */
public class TZoomImageView extends TUrlImageView {

    /**
     * Gesture states: 0 means touched but not yet moved past 10px, 1 means a one-finger drag and 2
     * means a two-finger pinch.
     */
    private int mType = 0;         //触摸事件类型

    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();

    //-- 底部图片的matrix
    private Matrix baseMatrix;

    //-- 视图的宽高
    private int mMaxWidth, mMaxHeight;

    //-- 图片边界
    private Rect mRect;             //图片的边界
    /**
     * Screen edges of the scaled image, computed from savedMatrix's translation plus the drawable
     * bounds times its scale; drags are clamped against these and the view size.
     */
    private float mLeft, mRight, mTop, mBottom;         //画面的边界

    //-- 矩阵
    private Matrix mMatrix;
    private Matrix savedMatrix;
    private Matrix zoomMatrix;

    /**
     * The baseline is captured only on the first ACTION_DOWN, so the fit-center matrix at that
     * moment is the 1x reference for every later scale check.
     */
    private boolean isFirstTouch = true;
    private boolean isBelowMinScale = false;    //是否小于最小缩放
    /**
     * Becomes true only when a pinch reaches base scale or more; while false, mType 1 moves leave
     * the image where it is.
     */
    private boolean canDrag = false;            //是否可以拖动位移
    private boolean isAboveMaxScale = false;    //是否大于最大缩放
    private float startSpacing;

    private ZoomScroller animator;              //缩放动画执行
    /**
     * Set when a pinch ends; the next ACTION_UP only clears it and returns, so lifting the last
     * finger after a pinch is not treated as a drag end.
     */
    private boolean isResetPending = false;     //悬而未决的重置操作

    /**
     * Values of baseMatrix; its MSCALE entries are the divisors in the pinch min and max checks.
     */
    private float[] baseValues;

    public TZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TZoomImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        //-- 初始化matrix
        baseMatrix = new Matrix();
        mMatrix = new Matrix();
        savedMatrix = new Matrix();
        zoomMatrix = new Matrix();
        baseValues = new float[9];
        // FIT_CENTER lets the superclass lay out the image first; the first touch reads that
        // matrix and continues from it in MATRIX mode.
        setScaleType(ScaleType.FIT_CENTER);

        animator = new ZoomScroller(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // While the animation runs, each frame overwrites only translation and scale in mMatrix,
        // keeping the other entries, and both axes get the same scale.
        if(animator.computeScrollOffset()) {
            float[] values = new float[9];
            mMatrix.getValues(values);

            values[Matrix.MTRANS_X] = animator.getCurrX();
            values[Matrix.MTRANS_Y] = animator.getCurrY();
            values[Matrix.MSCALE_X] = animator.getCurrScale();
            values[Matrix.MSCALE_Y] = animator.getCurrScale();

            mMatrix.setValues(values);
            setImageMatrix(mMatrix);
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // View size, used as the right and bottom limits when clamping drags.
        mMaxWidth = right - left;
        mMaxHeight = bottom - top;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there are no bounds to clamp against, so gestures are left to the
        // superclass.
        if (getDrawable() == null)
            return super.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                // A spacing of 10px or less gives no stable ratio, so the pointer-down is ignored
                // and mType keeps its value.
                if (startSpacing > 10f) {
                    //-- 记录两指中点
                    savedMatrix.set(mMatrix);
                    mType = 2;
                    midPoint = midPoint(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                //-- 起始接触点
                startPoint.set(event.getX(), event.getY());
                if (isFirstTouch) {
                    //-- 初始matrix
                    baseMatrix.set(getImageMatrix());
                    // mMatrix is still identity here, so preConcat makes it equal to the laid-out
                    // matrix.
                    mMatrix.preConcat(getImageMatrix());
                    isFirstTouch = false;
                    //--  初始matrix值
                    baseMatrix.getValues(baseValues);
                }
                savedMatrix.set(mMatrix);
                mType = 0;
                //-- 图片的边界
                mRect = getDrawable().getBounds();
                float[] values = new float[9];
                savedMatrix.getValues(values);
                mLeft = values[Matrix.MTRANS_X];
                mTop = values[Matrix.MTRANS_Y];
                // Example: translate x 20, drawable width 100 and scale 3 give mLeft 20 and mRight
                // 320.
                mRight = mLeft + mRect.width() * values[Matrix.MSCALE_X];
                mBottom = mTop + mRect.height() * values[Matrix.MSCALE_Y];

                // When already zoomed, the parent is blocked at once so it cannot take the drag
                // before the edge checks run.
                if (canDrag)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //-- 判断是不是滑动
                if (mType == 0) {
                    float deltaX = event.getX() - startPoint.x;
                    float deltaY = event.getY() - startPoint.y;
                    // A move of more than 10px on either axis starts a drag; this event only
                    // changes mType and does not move the image.
                    if (Math.abs(deltaX) > 10f || Math.abs(deltaY) > 10f) {
                        mType = 1;
                    }
                    break;
                } else if (mType == 1 && canDrag) { //-- 拖动位移
                    float disX = event.getX() - startPoint.x, disY = event.getY() - startPoint.y;
                    if (disX > 0) { //-- 向右
                        //-- 如果图片已经滑出显示区,则不再过渡
                        if (mLeft >= 0) {
                            disX = 0;
                            // The left edge is already at or inside the view, so the image stays
                            // put and the parent may take the gesture.
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            //-- 如果迭加后超出,要补上差值
                            disX = mLeft + disX > 0 ? -mLeft : disX;
                        }
                    } else {
                        if (mRight <= mMaxWidth) {
                            disX = 0;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            // Mirror clamp for the right edge: mRight 400, mMaxWidth 360 and disX
                            // -60 give 360 - 400 = -40.
                            disX = mRight + disX < mMaxWidth ? mMaxWidth - mRight : disX;
                        }
                    }
                    // Vertical moves are clamped the same way but never hand the gesture back to
                    // the parent.
                    if (disY > 0) { //-- 向下
                        if (mTop > 0) {
                            disY = 0;
                        } else {
                            disY = mTop + disY > 0 ? -mTop : disY;
                        }
                    } else {
                        if (mBottom < mMaxHeight) {
                            disY = 0;
                        } else {
                            disY = mBottom + disY < mMaxHeight ? mMaxHeight - mBottom : disY;
                        }
                    }
                    // disX and disY are measured from startPoint, not from the last event, so they
                    // are applied to the matrix saved at ACTION_DOWN or at the end of a pinch.
                    mMatrix.set(savedMatrix);
                    mMatrix.postTranslate(disX, disY);
                } else if (mType == 2) {
                    //-- 两点手势缩放
                    getParent().requestDisallowInterceptTouchEvent(true);
                    float spaceMove = spacing(event);
                    if (spaceMove > 10f) {
                        mMatrix.set(savedMatrix);
                        // The ratio is against the spacing at pointer-down and is applied to
                        // savedMatrix, so each move replaces the last rather than compounding:
                        // spacing 100 to 150 gives 1.5 about the midpoint.
                        float scale = spaceMove / startSpacing;
                        mMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                        float[] mValues = new float[9];
                        mMatrix.getValues(mValues);
                        // Checked against baseline: base scale 0.5 and current 0.4 give 0.8, below
                        // 1.
                        if(mValues[Matrix.MSCALE_X] / baseValues[Matrix.MSCALE_X] < 1.0
                                    || mValues[Matrix.MSCALE_Y] / baseValues[Matrix.MSCALE_Y] < 1.0) {
                            isBelowMinScale = true;
                            canDrag = false;    //小于最小缩放,不再能拖动
                        } else {
                            isBelowMinScale = false;
                            canDrag = true;
                        }
                        if(mValues[Matrix.MSCALE_X] / baseValues[Matrix.MSCALE_X] > 5f
                                    || mValues[Matrix.MSCALE_Y] / baseValues[Matrix.MSCALE_Y] > 5f) {
                            isAboveMaxScale = true;
                            // The matrix from before this pinch becomes the target to return to if
                            // the pinch is released above 5x.
                            zoomMatrix.set(savedMatrix);    //超出最大缩放,记录缩放前的matrix
                        } else {
                            isAboveMaxScale = false;
                        }
                    }
                } else {
                    break;
                }
                // Only the drag and pinch branches get here; the other paths break earlier.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(mMatrix);
                break;
            case MotionEvent.ACTION_UP:
                if(isResetPending) {
                    isResetPending = false;
                    return true;
                }
                // fall through
            case MotionEvent.ACTION_POINTER_UP:
                if(mType == 1) {    //-- 拖动结束
                    mType = 0;
                    return true;
                } else if(mType == 2) {
                    mType = 0;
                    isResetPending = true;
                    //-- 剩余手指继续拖动时,以缩放后的matrix和边界为起点
                    if (event.getPointerCount() > 1) {
                        // The finger that stays becomes the new drag origin, so a follow-up drag
                        // measures from where it is now.
                        int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                        startPoint.set(event.getX(keepIndex), event.getY(keepIndex));
                    }
                    // Above max, the saved matrix is the animation target, so later drags and
                    // edges start from the settled matrix.
                    savedMatrix.set(isAboveMaxScale ? zoomMatrix : mMatrix);
                    float[] pinchValues = new float[9];
                    savedMatrix.getValues(pinchValues);
                    mLeft = pinchValues[Matrix.MTRANS_X];
                    mTop = pinchValues[Matrix.MTRANS_Y];
                    mRight = mLeft + mRect.width() * pinchValues[Matrix.MSCALE_X];
                    mBottom = mTop + mRect.height() * pinchValues[Matrix.MSCALE_Y];
                    //-- 缩放结束
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if(isBelowMinScale) {
                        //-- 恢复至初始状态
                        isBelowMinScale = false;
                        canDrag = false;
                        //恢复动画
                        animateToMatrix(mMatrix, baseMatrix);
                    }
                    if(isAboveMaxScale) {
                        isAboveMaxScale = false;
                        //恢复动画
                        animateToMatrix(mMatrix, zoomMatrix);
                    }
                    // Consuming the pinch end keeps the superclass from handling it as its own
                    // touch.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    //-- 计算两指间的距离
    private float spacing(MotionEvent event) {
        // Only pointers 0 and 1 are read; any further fingers are ignored.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    //-- 计算中点位置
    private PointF midPoint(MotionEvent event) {
        float x = (event.getX(1) + event.getX(0)) / 2f;
        float y = (event.getY(1) + event.getY(0)) / 2f;
        return new PointF(x, y);
    }

    //-- 动画过渡到目标matrix
    private void animateToMatrix(Matrix from, Matrix to) {
        if (from == null || to == null)
            return;

        float[] fromValues = new float[9];
        float[] toValues = new float[9];
        from.getValues(fromValues);
        to.getValues(toValues);

        //-- 恢复移动和缩放后的原位
        float startX = fromValues[Matrix.MTRANS_X];
        float endX = toValues[Matrix.MTRANS_X];
        float startY = fromValues[Matrix.MTRANS_Y];
        float endY = toValues[Matrix.MTRANS_Y];

        float startScale = fromValues[Matrix.MSCALE_X];
        // Only the X scale is read; computeScroll applies it to both axes.
        float endScale = toValues[Matrix.MSCALE_X];

        //-- 动画恢复
        animator.start(startX, startY, startScale, endX-startX, endY-startY, endScale-startScale, 300);
        invalidate();
    }

}
