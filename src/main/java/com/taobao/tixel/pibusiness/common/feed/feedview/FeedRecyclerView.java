/*
 * RecyclerView that reports which item positions enter and leave view, counting an item as shown
 * when at least half its area is on screen. A pass runs whenever scrolling goes idle, and
 * postExposeCheck can schedule one after 300 ms. Each pass gets the visible range from the layout
 * manager and trims both ends to items that pass the area test. It then compares that range with
 * the one kept from the last pass: positions only in the old range get onItemVisible false, and
 * positions only in the new one get true. clearExposure reports the stored range as hidden and
 * resets it.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

public class FeedRecyclerView extends RecyclerView {
    /**
     * Range from the last completed pass as [first, last]; {-1, -1} means nothing is exposed, and
     * negative indices are skipped when iterating.
     */
    private int[] mRange = new int[]{-1, -1};
    /**
     * Shared scratch rect, overwritten by each getGlobalVisibleRect call.
     */
    private Rect mTmpRect = new Rect();
    /**
     * Share of an item's area that must be on screen, e.g. 0.5 means a 100x200 child needs at
     * least 10000 visible pixels.
     */
    private float mVisibleRatio = 0.5f;
    private OnItemExposureListener exposureListener;

    public FeedRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        addOnScrollListener(new ScrollExposeListener(this));
    }

    /**
     * Each call posts a new ExposeTask, so repeated calls schedule separate passes.
     */
    public void postExposeCheck() {
        ThreadManager.postDelayed(2, new ExposeTask(this), 300L);
    }

    /**
     * False for a position with no laid-out view, a zero-size view, or a view entirely off screen.
     * Otherwise the full area scaled by mVisibleRatio is compared with the on-screen area: a
     * 100x200 child showing 100x120 gives 10000 <= 12000, so it counts.
     */
    private boolean checkViewShowLogic(LayoutManager lm, int index) {
        View child = lm.findViewByPosition(index);

        if (child == null) {
            return false;
        }

        int width = child.getWidth();
        int height = child.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }

        boolean fullVisible = child.getGlobalVisibleRect(mTmpRect);
        if (!fullVisible) {
            return false;
        }

        if (width * height * mVisibleRatio <= (mTmpRect.right - mTmpRect.left) * (mTmpRect.bottom - mTmpRect.top)) {
            return true;
        }

        return false;
    }

    /**
     * Merges per-span results into one range from the smallest first position to the largest last
     * position; both arrays must be non-empty. Firsts {4, 2} and lasts {7, 9} give [2, 9].
     */
    private int[] findRange(int[] startPositions, int[] endPosition) {
        int min = startPositions[0];
        int max = endPosition[0];

        //获取最小的一个
        for (int i = 1; i < startPositions.length; i++) {
            if (min > startPositions[i]) {
                min = startPositions[i];
            }
        }

        //获取最大的一个
        for (int i = 1; i < endPosition.length; i++) {
            if (max < endPosition[i]) {
                max = endPosition[i];
            }
        }

        return new int[]{min, max};
    }

    private int[] findRangeGrid(GridLayoutManager layoutManager) {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        return new int[]{start, end};
    }

    private int[] findRangeLinear(LinearLayoutManager layoutManager) {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        return new int[]{start, end};
    }

    /**
     * Each span gets one entry, filled in by the layout manager and then merged by findRange.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        int[] first = new int[layoutManager.getSpanCount()];
        int[] last = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(first);
        layoutManager.findLastVisibleItemPositions(last);
        return findRange(first, last);
    }

    /**
     * Skips the pass while the view or an ancestor is hidden, or the view has no on-screen area,
     * leaving mRange as it was.
     */
    final void handleItemExpose() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        if (!isShown()) {
            return;
        }

        if (!getGlobalVisibleRect(mTmpRect)) {
            return;
        }

        int[] range;

        try {
            LayoutManager layoutManager = getLayoutManager();
            // Starts as {0, 0}, so a layout manager of none of the checked types yields range [0,
            // 0].
            range = new int[2];

            if (layoutManager instanceof LinearLayoutManager) {
                range = findRangeLinear((LinearLayoutManager) layoutManager);
            } else if (layoutManager instanceof GridLayoutManager) {
                range = findRangeGrid((GridLayoutManager) layoutManager);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                range = findRangeStaggeredGrid((StaggeredGridLayoutManager) layoutManager);
            }

            if (range == null) {
                return;
            }

            if (range.length < 2) {
                return;
            }

            Log.d("FeedRecyclerView", "visible item range [" + range[0] + " -> " + range[1] + "]");

            int start = -1;
            int end = -1;

            // Scans inward from each end for the first and last positions that pass the area test;
            // if none pass, start and end both stay -1.
            for (int i = range[0]; i <= range[1]; i++) {
                if (checkViewShowLogic(layoutManager, i)) {
                    start = i;
                    break;
                }
            }

            for (int i = range[1]; i >= range[0]; i--) {
                if (checkViewShowLogic(layoutManager, i)) {
                    end = i;
                    break;
                }
            }

            // With no passing item both values are -1, so the pass goes on and reports every
            // previously exposed position as hidden.
            if (end < start) {
                return;
            }

            range[0] = start;
            range[1] = end;

            Log.d("FeedRecyclerView", "adjust visible item range [" + range[0] + " -> " + range[1] + "]");
            // Positions from the previous range that fall outside the new one have left view; old
            // [3, 8] and new [5, 10] report 3 and 4 as hidden.
            for (int leaveIndex = mRange[0]; leaveIndex <= mRange[1]; leaveIndex++) {
                if (leaveIndex < 0) {
                    continue;
                }

                if (leaveIndex <= range[1] && leaveIndex >= range[0]) {
                    continue;
                }

                if (exposureListener != null) {
                    exposureListener.onItemVisible(this, false, leaveIndex);
                }
            }

            // Positions new to the range are reported visible; in the same example, 9 and 10.
            for (int enterIndex = range[0]; enterIndex <= range[1]; enterIndex++) {
                if (enterIndex < 0) {
                    continue;
                }

                if (enterIndex <= mRange[1] && enterIndex >= mRange[0]) {
                    continue;
                }

                if (exposureListener != null) {
                    exposureListener.onItemVisible(this, true, enterIndex);
                }
            }

            // The new range becomes the baseline for the next pass; it is stored only when no
            // exception occurred.
            mRange = range;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports every stored non-negative position as hidden, then resets to the empty range so the
     * next pass reports all visible positions as new.
     */
    public void clearExposure() {
        for (int leaveIndex = mRange[0]; leaveIndex <= mRange[1]; leaveIndex++) {
            if (leaveIndex < 0) {
                continue;
            }

            if (exposureListener != null) {
                exposureListener.onItemVisible(this, false, leaveIndex);
            }
        }

        mRange[0] = -1;
        mRange[1] = -1;
    }

    public void setOnItemExposureListener(OnItemExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    /**
     * Receives each enter event (visible true) or leave event (false) with the item's adapter
     * position.
     */
    public interface OnItemExposureListener {
        void onItemVisible(RecyclerView recyclerView, boolean visible, int index);
    }
}
