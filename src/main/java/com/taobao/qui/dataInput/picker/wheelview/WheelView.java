/*
 * A RecyclerView used as a vertical picker wheel. When measured, it pads its top and bottom so the
 * first and last items can reach the center. While scrolling, it restyles its children so the one
 * in the center band is marked as centered. Lifting a finger starts ScrollSettleTask, which snaps
 * the wheel onto an item. Item height, center bounds and mOffsetY are computed from the first
 * laid-out child and then kept, and scrollToItem waits until that height is known. A
 * LinearLayoutManager and equal item heights are assumed.
 */
package com.taobao.qui.dataInput.picker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.ImageBridge;

/**
 * desc:滚轮控件
 */
public class WheelView extends RecyclerView {

    // item高度
    int itemHeight;

    // 中心区域与屏幕边界距离（均为距离）
    private int topBound;
    private int bottomBound;
    // 偏移量：如snapView：Start等会产生偏移量，需要纠正
    int mOffsetY = 0;
    // 上次记录的滑动距离
    int lastScrollY;
    // 是否已初始化
    private boolean initialized = false;
    /**
     * Index requested before itemHeight was known; onDraw applies it once.
     */
    private int mInitialPosition = 0;
    // 滚动矫正对齐
    Runnable settleTask = new ScrollSettleTask(this);

    public WheelView(@NonNull Context context) {
        this(context, null);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no item animator, list rebuilds redraw without change animations.
        setItemAnimator(null);
    }

    /**
     * 功能描述：更新当前显示item的状态
     */
    private void updateItemStyles() {
        // At most one child is marked centered: the first one, from top to bottom, whose midpoint
        // lies strictly between topBound and bottomBound. Children after it are cleared without
        // testing.
        boolean setCenterItem = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (setCenterItem) {
                applyItemState(getChildAt(i), false);
            } else {
                float centerY = getChildAt(i).getTop() + getChildAt(i).getHeight() / 2f;
                setCenterItem = topBound < centerY && centerY < bottomBound;
                applyItemState(getChildAt(i), setCenterItem);
            }
        }
    }

    /**
     * 功能描述：设置Padding使中间item占中
     */
    private void updateCenterPadding() {
        // Runs only until bounds are set, and does nothing while there is no child to measure.
        if (bottomBound > 0 || topBound > 0) {
            return;
        }

        int height = getMeasuredHeight();
        if (getChildCount() <= 0) {
            return;
        }

        // 设置目标item的高度，用于定位
        itemHeight = getChildAt(0).getHeight();
        // For example, height 1080 px and item height 150 px give topBound 465, bottomBound 615
        // and mOffsetY (930 % 300) / 2 = 15. That equals topBound modulo itemHeight, so a centered
        // item makes scroll distance plus mOffsetY a multiple of itemHeight.
        topBound = (height - itemHeight) / 2;
        bottomBound = (height + itemHeight) / 2;

        mOffsetY = ((height - itemHeight) % (itemHeight * 2)) / 2;

        // Top and bottom padding of topBound let item 0 and the last item scroll to the center.
        // With clipping off, they still draw inside that padding.
        setPadding(getPaddingLeft(), topBound, getPaddingRight(), topBound);
        setClipToPadding(false);
    }

    /**
     * 功能描述：绘制当前item
     *
     * @param child    需要绘制的子item
     * @param centered 是否居中
     */
    private void applyItemState(View child, boolean centered) {
        if (getAdapter() instanceof ItemStateListener) {
            // The layout position is passed to the adapter, not the adapter position.
            int position = ((LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            ((ItemStateListener) getAdapter()).applyItemState(child, centered, position);
        }
    }

    /**
     * 功能描述：计算滑动距离
     *
     * @return 距离
     */
    final int getScrollYDistance() {
        // The cast needs a LinearLayoutManager. With no manager, or no visible child, the distance
        // is 0.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(position);
        if (firstView == null) {
            return 0;
        }
        int itemHeight = firstView.getHeight();
        // All items are taken to have the first view's height. Position 3 with top -40 and height
        // 150 gives 490, and item 0 at rest below the top padding gives a negative value such as
        // -465.
        return (position) * itemHeight - firstView.getTop();
    }

    /**
     * 功能描述：滑动到指定Item
     *
     * @param position item位置
     */
    public void scrollToItem(int position) {
        // Before the first layout the item height is 0, so the position is stored and applied on
        // the first draw once the item height is known.
        if (itemHeight <= 0) {
            mInitialPosition = position;
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels a pending settle run so it does not scroll a wheel that has left the window.
        removeCallbacks(settleTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // Applies the deferred index once, on the first draw after updateCenterPadding has set
        // itemHeight.
        if (!initialized && itemHeight > 0) {
            initialized = true;
            scrollToItem(mInitialPosition);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int mode = MeasureSpec.getMode(heightSpec);
        // A wrap-content or unbounded height is replaced by an exact height converted from 360 dp,
        // so the center bounds have a fixed basis. updateCenterPadding runs after super so the
        // measured height is available.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(ImageBridge.dp2px(getContext(), 360.0F),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
        updateCenterPadding();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Restyles on every scroll step, which also fires the adapter's selection callback for the
        // centered child.
        updateItemStyles();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // On release, the distance snapshot lets ScrollSettleTask tell whether a fling is still
        // moving 30 ms later.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollYDistance();
            postDelayed(settleTask, 30);
        }
        return super.onTouchEvent(e);
    }
}
