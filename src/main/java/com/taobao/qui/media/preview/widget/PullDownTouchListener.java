/*
 * Handles drag-to-dismiss touches for a single view. A single-finger move that is more vertical
 * than horizontal, or that passes the touch slop, takes the gesture from the parent; the view is
 * then moved and shrunk, and the offset and alpha go to a PullDownCallback. On release the drag
 * either passes the dismiss threshold and calls onDismiss, or calls onReset and animates the view
 * back. A second finger cancels the drag for the rest of the gesture, and a PullDownTouchable view
 * can refuse to start one.
 */
package com.taobao.qui.media.preview.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PullDownTouchListener implements View.OnTouchListener {

    /**
     * 可下拉滑动的控件接口。
     * 会根据该接口返回的{@link #canPullDown()}结果决定是否消费事件。否则优先交给ViewPager来处理
     */
    public interface PullDownTouchable {

        /**
         * 是否可下拉
         * @return 是否
         */
        boolean canPullDown();
    }

    /**
     * Set on ACTION_DOWN; becomes -1 when a second finger lands, which makes isSinglePointer false
     * until the next ACTION_DOWN.
     */
    private int activePointerId;

    /**
     * 触发下拉操作的偏移阈值
     */
    private float pullDownOffset;

    /**
     * View可以偏移的最大值
     */
    private final float maxOffset;

    /**
     * 记录上一次触摸事件的Y轴坐标
     */
    private float lastY;
    /**
     * 记录上一次触摸事件的X轴坐标
     */
    private float lastX;

    /**
     * Raw screen coordinates of ACTION_DOWN; the total vertical distance from downY is compared
     * with the slop.
     */
    private float downX;
    private float downY;
    /**
     * True from the first drag move until ACTION_UP, ACTION_CANCEL or a second finger.
     */
    private boolean dragging;

    /**
     * Package-private so that PullDownUpdateListener can report alpha while the view animates
     * back.
     */
    PullDownCallback callback;

    private int touchSlop;

    public interface PullDownCallback {
        /**
         * 下拉偏移变更事件
         * @param offset 偏移值
         */
        void onOffsetChanged(float offset);

        /**
         * 透明度变更事件
         * @param alpha 透明值
         */
        void onAlphaChanged(float alpha);

        /**
         * 开始拖动
         */
        void onDragStart();

        /**
         * 拖动导致关闭了页面
         */
        void onDismiss();

        /**
         * 拖动停留后回到初始位置
         */
        void onReset();
    }

    /**
     * The dismiss threshold defaults to 30% of maxOffset, e.g. 300 px for a 1000 px maximum.
     */
    PullDownTouchListener(PullDownCallback callback, int touchSlop, float maxOffset) {
        this(callback, touchSlop, maxOffset, maxOffset * 0.3f);
    }

    PullDownTouchListener(PullDownCallback callback, int touchSlop, float maxOffset, float pullDownOffset) {
        setCallback(callback);
        this.touchSlop = touchSlop;
        this.maxOffset = maxOffset;
        this.pullDownOffset = pullDownOffset;
    }

    /**
     * Returns null when the view is detached; callers check for it.
     */
    private ViewGroup getParentGroup(View v) {
        return (ViewGroup) v.getParent();
    }
    /**
     * Uses twice the system touch slop, and half the screen height as maxOffset. A 2000 px tall
     * screen gives a 1000 px maximum and a 300 px dismiss threshold.
     */
    public static PullDownTouchListener create(View v, PullDownCallback cb ) {
        DisplayMetrics metrics = v.getContext().getResources().getDisplayMetrics();
        return new PullDownTouchListener(cb, ViewConfiguration.get(v.getContext()).getScaledTouchSlop() * 2,
                metrics.heightPixels * 0.5f);
    }

    /**
     * 判断是否进行垂直拖动
     *
     * @param dx x轴偏移
     * @param dy y轴偏移
     * @return 是否进行垂直拖动
     */
    boolean isVerticalDrag(float dx, float dy) {
        // Compares a single move step, not the whole gesture; equal distances count as horizontal.
        return Math.abs(dy) > Math.abs(dx) ;
    }

    /**
     * Returns true and calls onDismiss when the view has been pulled further down than
     * pullDownOffset, leaving the view where it is. Otherwise it calls onReset and animates the
     * view back, so a view pushed upward always resets.
     */
    boolean finishPull(View v ) {
        float te = v.getTranslationX();
        float teY = v.getTranslationY();
        if (teY > pullDownOffset ) {
            if (callback != null) {
                callback.onDismiss();
            }
            return true;
        }
        if (callback != null) {
            callback.onReset();
        }
        resetPosition(v);
        return false;
    }

    /**
     * 对View进行平移操作
     *
     * @param view View
     * @param x    x轴偏移
     * @param y    y轴偏移
     */
    void moveView(View view, float x, float y ) {
        // Translations accumulate the step deltas; Y is capped at maxOffset but has no lower
        // bound.
        float te = view.getTranslationX() + x;
        float teY = view.getTranslationY() + y;
        teY = clampOffset(teY);

        view.setTranslationX(te);
        view.setTranslationY(teY);
        // The fraction goes from 1 at rest to 0 at maxOffset and stays 1 above the start. With
        // maxOffset 1000 and teY 400 it is 0.6, giving scale 0.8; the scale never falls below 0.5.
        float fraction = 1 - (teY<0? 0 : (teY / maxOffset));
        float scaleFactor = 0.5f + 0.5f * fraction;
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        if(callback != null){
            callback.onOffsetChanged(teY);
            // The same fraction is reported as the background alpha.
            callback.onAlphaChanged(fraction);
        }
    }

    public void setCallback(PullDownCallback callback) {
        this.callback = callback;
    }

    /**
     * 是否超过滑动阈值
     *
     * @param dy Y轴偏移
     * @return 是否超过阈值
     */
    boolean exceedsSlop(float dy) {
        // Strictly greater, so a move of exactly the slop does not count.
        return Math.abs(dy) > touchSlop;
    }

    float clampOffset(float teY) {
        // Only the upper bound is applied.
        return teY > maxOffset ? maxOffset : teY;
    }

    /**
     * 是否正在拖动
     *
     * @return 是否
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * 处理触摸事件
     * @param v View对象
     * @param event 事件
     * @return 是否被消费
     */
    boolean handleTouch(View v, MotionEvent event) {
        // Returns true only for moves that drag and for a release that ends a drag; all other
        // events are left to the view.
        boolean isConsumed = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                float startX = downX;
                float startY = downY;
                // dragY is measured from the down point, while dx and dy are measured from the
                // previous event, because moveView adds them to the current translation.
                float dragY = currentY - startY;
                float dx = currentX - lastX;
                float dy = currentY - lastY;
                lastX = currentX;
                lastY = currentY;
                if (isSinglePointer(event)) {
                    // Once dragging, every single-finger move keeps dragging, even a horizontal
                    // one.
                    if (dragging || isVerticalDrag(dx, dy)
                            || exceedsSlop(dragY)) {
                        if(!dragging){
                            ViewGroup pve = getParentGroup(v);
                            if(pve != null){
                                // Stops the parent, such as the ViewPager, from taking the rest of
                                // the gesture as a page swipe.
                                pve.requestDisallowInterceptTouchEvent(true);
                            }
                            if(callback != null){
                                callback.onDragStart();
                            }
                            // The view's own handler saw ACTION_DOWN; cancel its pending press.
                            MotionEvent cancel = MotionEvent.obtain(event);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            v.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        dragging = true;
                        moveView(v, dx, dy);
                        isConsumed = true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 多指重置
                resetPosition(v);
                // Clearing the pointer id stops later moves and the release from dragging or
                // finishing until the next ACTION_DOWN.
                dragging = false;
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                // Starts a gesture: the down point and the last point both take the raw position,
                // and dragging is cleared.
                lastX = event.getRawX();
                downX = lastX;
                lastY = event.getRawY();
                downY = lastY;
                dragging = false;

                // For ACTION_DOWN the pointer count is 1, so this is index 0.
                final int index =
                        event.getPointerCount() -1;
                activePointerId = event.getPointerId(index);
                break;

                // 收到系统取消事件
            case MotionEvent.ACTION_CANCEL:
            // ACTION_CANCEL falls through to this case, so a cancelled drag still dismisses or
            // resets, and the parent may intercept again afterwards.
            case MotionEvent.ACTION_UP:
                if (isSinglePointer(event) && dragging) {
                    finishPull(v);
                    isConsumed = true;
                }
                ViewGroup pve = getParentGroup(v);
                if (pve != null) {
                    pve.requestDisallowInterceptTouchEvent(false);
                }
                dragging = false;
        }
        return isConsumed;
    }


    /**
     * 重置到初始状态
     * @param view 视图
     */
    void resetPosition(View view) {
        // Nothing is animated when the view was not moved, so no alpha updates are sent.
        if(view.getTranslationX() != 0 || view.getTranslationY() != 0 ){
            ObjectAnimator transitionScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
            ObjectAnimator transitionScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
            ObjectAnimator transitionX = ObjectAnimator.ofFloat(view, "translationX", 0f);
            ObjectAnimator transitionY = ObjectAnimator.ofFloat(view, "translationY", 0f);
            // Only the scaleX animator reports progress; it passes its scale value as the alpha,
            // which ends at 1.
            transitionScaleX.addUpdateListener(new PullDownUpdateListener(this));
            AnimatorSet animatorSet = new AnimatorSet();
            // Each of the four animators runs for 100 ms.
            animatorSet.setDuration(100);
            animatorSet.playTogether(transitionScaleX, transitionScaleY, transitionX, transitionY);
            animatorSet.start();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch is handled when the view is not PullDownTouchable, when it allows pulling, or
        // while a drag is under way, so a drag that has started continues even if canPullDown
        // turns false.
        boolean shouldHandle = !(v instanceof PullDownTouchable) ||
                ((PullDownTouchable)v).canPullDown() || isDragging();
        boolean consumed = shouldHandle && handleTouch(v, event);

        // Unconsumed events go to the view's own onTouchEvent, which is how it receives
        // ACTION_DOWN.
        return consumed || v.onTouchEvent(event);
    }

    boolean isSinglePointer(MotionEvent event) {
         // False after a second finger until the next ACTION_DOWN, and for any event with more
         // than one pointer.
         return activePointerId >= 0 && event.getPointerCount() == 1;
    }

    public void setPullDownOffset(float pullDownOffset) {
        // Replaces the threshold that finishPull compares the downward translation against.
        this.pullDownOffset = pullDownOffset;
    }
}
