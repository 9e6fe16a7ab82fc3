/*
 * RecyclerView that tracks which item positions count as exposed and reports changes to an
 * ItemExposureListener. handleItemExpose takes the layout manager's visible position range and
 * trims it from both ends to items with at least half their area on screen. It then diffs the
 * result against the previous range in mRange: positions that left get onItemVisible false and new
 * ones get true. A pass runs when scrolling stops or after scheduleExpose's 300 ms delay.
 * clearExposure reports every tracked position as gone and resets the range.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taobao.tixel.util.thread.ThreadUtils;

/**
 * 暴光逻辑
 * 1.Recyclerview对象在屏幕内可见
 * 2.Recycerview中的子view对象大小不为空
 * 3.用户可见视图面积 >= 子view面积的50%
 */
public class FeedRecyclerView extends RecyclerView {

    /**
     * May be null; ranges are still tracked, but nothing is reported.
     */
    private ItemExposureListener exposureListener;

    /**
     * Last reported exposed range as inclusive [first, last]; -1, -1 means nothing is exposed.
     */
    private int[] mRange = new int[]{-1, -1};

    private Rect mTmpRect = new Rect(); // item暴光过程中的临时矩形
    // 最小允许可见视图面积占整个视图面积的比例
    private float mVisibleRatio = 0.5f;

    public FeedRecyclerView(@NonNull Context context) {
        super(context);
        // Installs the listener that runs an exposure pass whenever scrolling stops.
        init();
    }


    /**
     * 检查子视图是否在可视区域内
     */
    private boolean checkViewShowLogic(LayoutManager layoutManager, int idx) {
        boolean result = false;
        View view = layoutManager.findViewByPosition(idx);
        // Positions with no laid-out view, and views of zero width or height, never count as
        // exposed.
        if (view == null) {
            return false;
        }
        int size = view.getWidth() * view.getHeight();
        int width = view.getWidth();
        int height = view.getHeight();

        if (width <= 0 || height <= 0) {
            return false;
        }

        // getGlobalVisibleRect fills mTmpRect with the on-screen part of the view and returns
        // false when none of it is visible.
        if (view.getGlobalVisibleRect(mTmpRect)) {
            int visibleSize = (mTmpRect.right - mTmpRect.left) * (mTmpRect.bottom - mTmpRect.top);
            // Example: a 100x200 item has size 20000 and needs at least 10000 visible, so 100x100
            // on screen passes and 100x99 does not.
            if ((float) size * mVisibleRatio <= (float) visibleSize) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 找到RecyclerView可见的范围
     */
    private int[] findRange(int[] sp, int[] ep) {
        // Takes the smallest first position and the largest last position across spans; for
        // example, firsts {3, 5} and lasts {8, 10} give [3, 10].
        int sIdx = sp[0];
        int eIdx = ep[0];
        for (int i = 1; i < sp.length; i++) {
            if (sIdx > sp[i]) {
                sIdx = sp[i];
            }
        }

        for (int i = 1; i < ep.length; i++) {
            if (eIdx < ep[i]) {
                eIdx = ep[i];
            }
        }
        return new int[]{sIdx, eIdx};
    }

    /**
     * 找到表格布局可见范围
     */
    private int[] findRangeGrid(GridLayoutManager manager) {
        int sIdx = manager.findFirstVisibleItemPosition();
        int eIdx = manager.findLastVisibleItemPosition();
        return new int[]{sIdx, eIdx};
    }

    /**
     * 找到线性布局可见范围
     */
    private int[] findRangeLinear(LinearLayoutManager manager) {
        int sIdx = manager.findFirstVisibleItemPosition();
        int eIdx = manager.findLastVisibleItemPosition();
        return new int[]{sIdx, eIdx};
    }

    /**
     * 找到错位表格可见范围
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager manager) {
        // One entry per span: the manager fills each array with that span's first or last visible
        // position.
        int[] spStart = new int[manager.getSpanCount()];
        int[] epStart = new int[manager.getSpanCount()];
        manager.findFirstVisibleItemPositions(spStart);
        manager.findLastVisibleItemPositions(epStart);
        return findRange(spStart, epStart);
    }


    /**
     * 暴光逻辑处理
     */
    final void handleItemExpose() {
        // Skips the pass when this view or any ancestor is hidden, and mRange stays as it was.
        if (this.getVisibility() != View.VISIBLE || !this.isShown()) {
            return;
        }
        // 整个recycleview必须在屏幕显示范围内
        if (getGlobalVisibleRect(mTmpRect)) {
            // Any exception in the pass is caught and printed, which leaves mRange unchanged.
            try {
                int[] vRange = new int[2];
                LayoutManager layoutManager = this.getLayoutManager();
                // A layout manager of any other type leaves vRange as {0, 0}, so only position 0
                // is checked.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    vRange = findRangeLinear(manager);
                } else if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager manager = (GridLayoutManager) layoutManager;
                    vRange = findRangeGrid(manager);
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                    vRange = findRangeStaggeredGrid(manager);
                }
                if (vRange == null || vRange.length < 2) {
                    return;
                }
                Log.d("FeedRecyclerView","visible item range [" + vRange[0] + " -> " + vRange[1] + "]");
                // Scans inward from both ends: sNew is the first position that passes the 50% test
                // and eNew is the last. Positions between them count as exposed without being
                // checked one by one. If none pass, both stay -1, the new range becomes [-1, -1],
                // and every previously exposed position is reported as gone.
                int sNew = -1;
                int eNew = -1;
                for (int i = vRange[0]; i <= vRange[1]; i++) {
                    if (checkViewShowLogic(layoutManager, i)) {
                        sNew = i;
                        break;
                    }
                }
                for (int i = vRange[1]; i >= vRange[0]; i--) {
                    if (checkViewShowLogic(layoutManager, i)) {
                        eNew = i;
                        break;
                    }
                }
                if (eNew < sNew) {
                    return;
                } else {
                    vRange[0] = sNew;
                    vRange[1] = eNew;
                }
                Log.d("FeedRecyclerView","adjust visible item range [" + vRange[0] + " -> " + vRange[1] + "]");

                // 通知消失item
                for (int i = mRange[0]; i <= mRange[1]; i++) {
                    // Negative bounds come from an empty range and are skipped.
                    if(i<0){
                        continue;
                    }
                    // Example: with previous [2, 6] and new [4, 9], positions 2 and 3 are reported
                    // gone here, and 7, 8 and 9 are reported visible in the next loop.
                    if (i > vRange[1] || i < vRange[0]) {
                        if (exposureListener != null) {
                            exposureListener.onItemVisible(this, false, i);
                        }
                    }
                }
                // 通知添加item
                for (int i = vRange[0]; i <= vRange[1]; i++) {
                    if(i<0){
                        continue;
                    }
                    if (i > mRange[1] || i < mRange[0]) {
                        if (exposureListener != null) {
                            exposureListener.onItemVisible(this, true, i);
                        }
                    }
                }
                // The new array replaces mRange, so the next pass diffs against this range.
                mRange = vRange;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void init() {
        addOnScrollListener(new ExposeScrollListener(this));
    }

    /**
     * Posts an ExposeTask through ThreadUtils with a 300 ms delay, for passes that no scroll
     * ending triggers.
     */
    public void scheduleExpose() {
        ThreadUtils.postDelayed(2, new ExposeTask(this), 300);
    }

    /**
     * Reports every position in the last range as gone, then resets it to [-1, -1]. The next pass
     * therefore reports all qualifying positions as newly visible.
     */
    public void clearExposure() {
        for (int i = mRange[0]; i <= mRange[1]; i++) {
            if(i<0){
                continue;
            }
            if (exposureListener != null) {
                exposureListener.onItemVisible(this, false, i);
            }
        }
        mRange[0] = -1;
        mRange[1] = -1;
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnItemExposureListener(ItemExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }


    /**
     * isVisible is true when position idx enters the exposed range and false when it leaves.
     */
    public interface ItemExposureListener {
        void onItemVisible(RecyclerView recyclerView, boolean isVisible, int idx);
    }
}
