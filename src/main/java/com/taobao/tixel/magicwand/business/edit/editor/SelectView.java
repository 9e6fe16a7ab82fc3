/*
 * Draws a trim frame over a thumbnail strip, with a white rounded handle at each end, a gray grip
 * bar on each handle and a white outline between them, and turns horizontal finger drags on either
 * handle into distance deltas for an ISliderDragListener. A touch-down records which part was hit
 * in mTouchDownType. Each later move reports the change in raw X since the previous event. Every
 * event first stops the enclosing HScrollview from taking over the gesture.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

/**
 * 选择框 由左侧选择器 中间边框 以及 右侧选择器 组成
 */
public class SelectView extends View implements View.OnTouchListener {

    public static final int SLIDER_WIDTH = UIConst.dp18;   //左右选择器宽度
    public static final int SLIDER_LINE_WIDTH = UIConst.dp3;  //左右选择线宽度
    public static final int STROKE_WIDTH = UIConst.dp4;        //边框宽度
    public static final int RADIUS = UIConst.dp3;             //圆角半径

    public Paint mStrokePaint;    //边框画笔
    public Paint mSliderPaint;
    public Paint mFillPaint;

    /**
     * Reused for every shape in onDraw, so drawing allocates no rectangles; its contents only mean
     * something during a draw.
     */
    public RectF mRectF;  //绘制区域坐标信息
    public ISliderDragListener mListener;
    /**
     * Raw screen X of the previous event, so each move reports only the step since the last event
     * rather than since touch-down.
     */
    public float mLastX;
    /**
     * 1 = left handle, 2 = middle of the frame (moves are ignored), 3 = right handle; set on each
     * ACTION_DOWN.
     */
    public int mTouchDownType;
    /**
     * Nearest HScrollview ancestor, looked up on the first touch and kept afterwards.
     */
    public ViewParent mParentHScrollview;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, ISliderDragListener listener) {
        super(context);
        this.mListener = listener;
        init();
    }

    public final void init() {
        mStrokePaint = new Paint();
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStrokeWidth(STROKE_WIDTH);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        mFillPaint = new Paint();
        mFillPaint.setColor(Color.WHITE);
        mFillPaint.setStyle(Paint.Style.FILL);

        mSliderPaint = new Paint();
        mSliderPaint.setColor(Color.parseColor("#C6C6C6"));
        mSliderPaint.setStyle(Paint.Style.FILL);

        mRectF = new RectF();

        setOnTouchListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getMeasuredHeight();
        mRectF.set(0, 0, SLIDER_WIDTH, height);
        canvas.drawRoundRect(mRectF, RADIUS, RADIUS, mFillPaint);
        // Grip bar is SLIDER_LINE_WIDTH wide, centred in the handle and shifted dp1 to the right,
        // and covers the middle three fifths of the height, e.g. a height of 50 gives y from 10 to
        // 40.
        mRectF.set(SLIDER_WIDTH / 2 - SLIDER_LINE_WIDTH / 2 + UIConst.dp1, height / 5,
                SLIDER_WIDTH / 2 + SLIDER_LINE_WIDTH / 2 + UIConst.dp1, height * 4 / 5);
        canvas.drawRoundRect(mRectF, SLIDER_LINE_WIDTH / 2, SLIDER_LINE_WIDTH / 2, mSliderPaint);
        // The outline spans only the area between the two handles.
        mRectF.set(SLIDER_WIDTH, 0, getMeasuredWidth() - SLIDER_WIDTH, height);
        canvas.drawRect(mRectF, mStrokePaint);

        mRectF.set(getMeasuredWidth() - SLIDER_WIDTH, 0, getMeasuredWidth(), height);
        canvas.drawRoundRect(mRectF, RADIUS, RADIUS, mFillPaint);
        // Mirror of the left grip bar, shifted dp1 to the left instead.
        mRectF.set(getMeasuredWidth() - SLIDER_WIDTH / 2 - SLIDER_LINE_WIDTH / 2 - UIConst.dp1, height / 5,
                getMeasuredWidth() - SLIDER_WIDTH / 2 + SLIDER_LINE_WIDTH / 2 - UIConst.dp1, height * 4 / 5);
        canvas.drawRoundRect(mRectF, SLIDER_LINE_WIDTH / 2, SLIDER_LINE_WIDTH / 2, mSliderPaint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a listener the touch is not consumed, so a view built with the one-argument
        // constructor lets touches pass on.
        if (mListener == null) return false;

        // Sent on every event so the scroll container does not intercept a horizontal drag meant
        // for a handle.
        getParentHScrollView().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                // Left is tested first, so where the two hit zones overlap on a narrow view the
                // left handle wins.
                if (isTouchLeftSlider(event.getX())) {
                    mTouchDownType = 1;
                } else if (isTouchRightSlider(event.getX())) {
                    mTouchDownType = 3;
                } else {
                    mTouchDownType = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchDownType == 1) {
                    // The sign makes outward movement positive on both sides: a left finger moving
                    // from raw X 100 to 90 gives dx 10, and a right finger moving from 200 to 210
                    // also gives 10.
                    float dx = mLastX - event.getRawX();
                    mListener.onLeftDrag(dx);
                    mLastX = event.getRawX();

                } else if (mTouchDownType == 3) {
                    float dx = event.getRawX() - mLastX;
                    mListener.onRightDrag(dx);
                    mLastX = event.getRawX();

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // mTouchDownType is left unchanged, because the next ACTION_DOWN always overwrites
                // it before any move reads it.
                mLastX = 0;
                break;
        }

        return true;
    }

    private ViewParent getParentHScrollView() {
        if (mParentHScrollview != null) {
            return mParentHScrollview;
        }

        // Walks up from the direct parent until it reaches an HScrollview, then caches the result
        // so the walk happens only once.
        while (!(mParentHScrollview instanceof HScrollview)) {
            if (mParentHScrollview == null) {
                mParentHScrollview = getParent();
            } else {
                mParentHScrollview = mParentHScrollview.getParent();
            }
        }

        return mParentHScrollview;
    }

    /**
     * The hit zone is the handle plus an extra dp30 inward, so the handle can be grabbed beyond
     * its drawn width.
     */
    public final boolean isTouchLeftSlider(float touchX) {
        if (touchX < SLIDER_WIDTH + UIConst.dp30) {
            return true;
        }
        return false;
    }

    public final boolean isTouchRightSlider(float touchX) {
        if (touchX > getMeasuredWidth() - SLIDER_WIDTH - UIConst.dp30) {
            return true;
        }
        return false;
    }

    /**
     * Receives per-move deltas in raw X pixels; a positive value means the handle moved away from
     * the middle of the frame.
     */
    public interface ISliderDragListener {

        void onLeftDrag(float dx);

        void onRightDrag(float dx);

    }
}
